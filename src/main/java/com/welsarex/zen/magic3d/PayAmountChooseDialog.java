/*
 * Lets the user pick a payment amount from three fixed buttons or type a custom one. onCreate
 * inflates the layout and binds the buttons to this dialog's onClick. It may also replace the
 * default amounts with a "payAmounts" entry from the ad config's reserve map; the first configured
 * amount then becomes the custom-input minimum. onClick either swaps to the custom-input panel or
 * resolves an amount, calls Generator.generateOrderId when an amount was chosen, and dismisses.
 * The button_ok view only dismisses.
 */
package com.welsarex.zen.magic3d;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welsarex.zen.framework.R;
import com.welsarex.zen.framework.config.AdConfig;
import com.welsarex.zen.framework.config.AdConfigManager;
import com.welsarex.zen.framework.utils.ToastUtils;
import com.welsarex.zen.magic3d.payment.util.Generator;

import java.math.BigDecimal;

public class PayAmountChooseDialog extends Dialog implements View.OnClickListener {

    public static final String TAG = "ThemeChooseDialog";

    private ViewGroup fixed_amount_container;
    private ViewGroup other_amount_container;
    private EditText edit_other_amount;
    private Button button_amount_5;
    private Button button_amount_10;
    private Button button_amount_20;
    private Button button_other_amount_ok;
    private TextView button_other_amount;

    private MainTabActivity mActivity;

    /**
     * Lowest custom amount accepted; it defaults to 5 and is replaced by the first configured
     * amount.
     */
    private float minInputAmount = 5;
    /**
     * Amounts shown on and returned by the three fixed buttons, in button order, kept as raw
     * strings.
     */
    private String[] payAmount3 = new String[]{"5", "10", "20"};

    public PayAmountChooseDialog(MainTabActivity activity) {
        super(activity, R.style.TransparentDialog);
        this.mActivity = activity;
        // Taps outside the dialog do not close it.
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.welsarex.zen.miniparticle.R.layout.dialog_pay_amount_choose);
        configWindow();

        fixed_amount_container = findViewById(com.welsarex.zen.miniparticle.R.id.fixed_amount_container);
        other_amount_container = findViewById(com.welsarex.zen.miniparticle.R.id.other_amount_container);
        edit_other_amount = findViewById(com.welsarex.zen.miniparticle.R.id.edit_other_amount);
        button_amount_5 = findViewById(com.welsarex.zen.miniparticle.R.id.button_amount_5);
        button_amount_10 = findViewById(com.welsarex.zen.miniparticle.R.id.button_amount_10);
        button_amount_20 = findViewById(com.welsarex.zen.miniparticle.R.id.button_amount_20);
        button_other_amount = findViewById(com.welsarex.zen.miniparticle.R.id.button_other_amount);
        button_other_amount_ok = findViewById(com.welsarex.zen.miniparticle.R.id.button_other_amount_ok);

        button_amount_5.setOnClickListener(this);
        button_amount_10.setOnClickListener(this);
        button_amount_20.setOnClickListener(this);
        button_other_amount.setOnClickListener(this);
        button_other_amount_ok.setOnClickListener(this);

        findViewById(com.welsarex.zen.miniparticle.R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The reserve value must be a String of exactly three comma-separated floats. For example,
        // "6,12,30" makes the buttons read ￥6, ￥12, ￥30 and sets the minimum to 6. A missing
        // entry, a non-String value, a wrong count or an unparseable part throws inside the try,
        // is caught and printed, and the defaults stay.
        AdConfig adConfig = AdConfigManager.getInstance(mActivity).getAdConfig();
        if (adConfig != null && adConfig.reserve != null) {
            try {
                String payAmounts = (String) adConfig.reserve.get("payAmounts");
                String[] amounts = payAmounts.split(",");
                if (amounts.length != 3) {
                    throw new Exception();
                }
                for (int i = 0; i < amounts.length; i++) {
                    // Parsed only to validate; a NumberFormatException lands in the catch before
                    // any field changes.
                    Float.parseFloat(amounts[i]);
                }
                minInputAmount = Float.parseFloat(amounts[0]);
                // only take over the configured amounts once they are all valid
                payAmount3 = amounts;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The button ids keep their 5/10/20 names, but their labels and returned amounts come from
        // payAmount3.
        button_amount_5.setText("￥" + payAmount3[0]);
        button_amount_10.setText("￥" + payAmount3[1]);
        button_amount_20.setText("￥" + payAmount3[2]);
    }

    /**
     * Centers the window, clears its margins and stretches it to full width with content height.
     */
    private void configWindow() {
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.horizontalMargin = 0;
        params.verticalMargin = 0;
        getWindow().setAttributes(params);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        // Switches to custom entry: shows the input panel and its OK button, hides the fixed
        // amounts and this button, and asks the input method to show the keyboard for the edit
        // field.
        if (v == button_other_amount) {
            other_amount_container.setVisibility(View.VISIBLE);
            button_other_amount_ok.setVisibility(View.VISIBLE);
            fixed_amount_container.setVisibility(View.GONE);
            button_other_amount.setVisibility(View.GONE);

            InputMethodManager imm = (InputMethodManager) edit_other_amount.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(edit_other_amount, 0);
        } else {
            // amount stays null unless a valid choice resolves it; the null check below decides
            // whether an order id is generated.
            String amount = null;
            if (v == button_other_amount_ok) {
                String amountStr = edit_other_amount.getText().toString();
                // Empty input returns without dismissing and leaves the custom panel open.
                if (TextUtils.isEmpty(amountStr)) {
                    return;
                }
                // Text that BigDecimal cannot parse, such as "." alone, throws
                // NumberFormatException from here, and this method does not catch it.
                BigDecimal bd = new BigDecimal(amountStr);
                float amountFloat = bd.floatValue();
                // Below the minimum, a toast quotes minInputAmount and the dialog stays open. With
                // minimum 5, input "3" is rejected and "7.5" passes.
                if (amountFloat < minInputAmount) {
                    ToastUtils.showShort(mActivity, "单笔金额不可低于" + minInputAmount + "元");
                    return;
                }
                // Rounded to two decimals, so "7.5" becomes "7.50".
                amount = String.format("%.2f", amountFloat);
            }
            // The OK button's id matches no case, so its formatted amount survives; each fixed
            // button takes the amount at its index.
            switch (v.getId()) {
                case com.welsarex.zen.miniparticle.R.id.button_amount_5:
                    amount = payAmount3[0];
                    break;
                case com.welsarex.zen.miniparticle.R.id.button_amount_10:
                    amount = payAmount3[1];
                    break;
                case com.welsarex.zen.miniparticle.R.id.button_amount_20:
                    amount = payAmount3[2];
                    break;
            }
            if (amount != null) {
                Generator.generateOrderId(getContext());
            }

            // Reached for any click other than the custom toggle, unless an early return above
            // stopped it.
            dismiss();
        }
    }
}
