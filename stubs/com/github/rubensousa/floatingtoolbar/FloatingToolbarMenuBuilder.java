// Stand-in for com.github.rubensousa.floatingtoolbar.FloatingToolbarMenuBuilder (an AndroidX fork that no
// registry serves): builds the Menu a FloatingToolbar shows.
package com.github.rubensousa.floatingtoolbar;

import android.content.Context;
import android.view.Menu;

import androidx.appcompat.view.menu.MenuBuilder;

public class FloatingToolbarMenuBuilder {
    private final Menu mMenu;

    public FloatingToolbarMenuBuilder(Context context) {
        mMenu = new MenuBuilder(context);
    }

    public FloatingToolbarMenuBuilder addItem(int id, int icon, String title) {
        mMenu.add(Menu.NONE, id, Menu.NONE, title).setIcon(icon);
        return this;
    }

    public Menu build() {
        return mMenu;
    }
}
