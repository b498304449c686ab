/*
 * Provides a preference row whose seek bar edits an integer between an XML-given minimum and
 * maximum, snapped to an interval, then persists it and forwards it to a particle-view proxy.
 * Construction reads the attributes, builds one SeekBar, and picks the proxy from the particle
 * type saved in the "wallpaperSet" preferences. Each bind moves that single SeekBar into the newly
 * inflated row and refreshes the labels through updateView. A progress change is offset by the
 * minimum, snapped, and offered to the change listener. For the keys NUMBER, TAIL and THICK it is
 * then stored, shown and passed to the matching proxy setter.
 */
package com.jaltevo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.welsarex.zen.miniparticle.R;

public class SeekBarPreference extends Preference implements OnSeekBarChangeListener
{
   private final String TAG = getClass().getName();

   private static final String ANDROIDNS="http://schemas.android.com/apk/res/android";
   private static final String ROBOBUNNYNS="welsarex";
   /**
    * Returned by onGetDefaultValue when the default-value attribute at the given index holds no
    * integer.
    */
   private static final int DEFAULT_VALUE = 2000;
   private TextView mStatusText;
   private SeekBar mSeekBar;
   private int mMaxValue      = 100;
   private int mMinValue      = 0;
   private int mInterval      = 1;
   /**
    * Holds the real value in min..max, not the seek bar's zero-based progress; progress equals
    * mCurrentValue - mMinValue.
    */
   private int mCurrentValue;
   private String mUnitsLeft  = "";
   private String mUnitsRight = "";

   GL2JNIViewProxy mViewProxy;
   String particleType;

   public SeekBarPreference(Context context, AttributeSet attrs) 
   { 
      super(context,attrs); 
      initPreference(context, attrs);
   }

   public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) 
   { 
      super(context,attrs,defStyle);
      initPreference(context, attrs);
   }

   private String getAttributeStringValue(AttributeSet attrs, String namespace, String name, String defaultValue)
   {
      String value = attrs.getAttributeValue(namespace, name);
      if (value == null)
      {
         value = defaultValue;
      }
      return value;
   }

   private void initPreference(Context context, AttributeSet attrs) 
   {
      setValuesFromXml(attrs);

      // The SeekBar also receives this preference's attributes. Its range is max minus min because
      // progress starts at zero, so min 10 and max 100 give progress 0..90.
      mSeekBar = new SeekBar(context, attrs);
      mSeekBar.setMax(mMaxValue - mMinValue);
      mSeekBar.setOnSeekBarChangeListener(this);

      SharedPreferences wallpaperPrefs = context.getSharedPreferences("wallpaperSet", Context.MODE_PRIVATE);
      // Empty string when no particle type has been saved; the manager chooses the proxy from this
      // value.
      particleType = wallpaperPrefs.getString("particleType", ""); 

      mViewProxy = GL2JNIViewProxyManager.newInstance(particleType);
   }

   private void setValuesFromXml(AttributeSet attrs)
   {	    	
      // The maximum comes from the android namespace, while the minimum and the unit and interval
      // attributes come from the custom namespace.
      mMaxValue = attrs.getAttributeIntValue(ANDROIDNS, "max", 100);
      mMinValue = attrs.getAttributeIntValue(ROBOBUNNYNS, "min", 0);

      mUnitsLeft = getAttributeStringValue(attrs, ROBOBUNNYNS, "unitsLeft", "");
      String units = getAttributeStringValue(attrs, ROBOBUNNYNS, "units", "");
      // The right-hand label falls back to the plain units attribute, so either name sets it.
      mUnitsRight = getAttributeStringValue(attrs, ROBOBUNNYNS, "unitsRight", units);

      try
      {
         String newInterval = attrs.getAttributeValue(ROBOBUNNYNS, "interval");
         if(newInterval != null)
         {
            // A non-numeric interval is caught and logged, and the interval stays at 1, which
            // means no snapping.
            mInterval = Integer.parseInt(newInterval);
         }
      }
      catch(Exception e)
      {
         Log.e(TAG, "Invalid interval value", e);
      }		
   }	

   @Override
   public void onBindView(View view) 
   {
      super.onBindView(view);

      // move our seekbar to the new view we've been given
      ViewParent oldContainer = mSeekBar.getParent();
      ViewGroup newContainer = (ViewGroup) view.findViewById(R.id.seekBarPrefBarContainer);

      // The same SeekBar instance is reused for every bind, so it has to leave its old parent
      // before it can join the new container.
      if (oldContainer != newContainer) 
      {
         // remove the seekbar from the old view
         if (oldContainer != null) 
         {
            ((ViewGroup) oldContainer).removeView(mSeekBar);
         }
         // remove the existing seekbar (there may not be one) and add ours
         newContainer.removeAllViews();
         newContainer.addView(mSeekBar, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      }
      updateView(view);
   }	

   @Override
   protected View onCreateView(ViewGroup parent) 
   {
      View layout = null;
      try 
      {
         LayoutInflater mInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         layout = mInflater.inflate(R.layout.seek_bar_preference, parent, false);
      }
      catch(Exception e)
      {
         Log.e(TAG, "Error creating seek bar preference", e);
         // If inflating the custom layout fails, the default preference view is returned instead.
         layout = super.onCreateView(parent);
      }
      return layout;
   }	

   @Override
   protected Object onGetDefaultValue(TypedArray ta, int index)
   {
      int defaultValue = ta.getInt(index, DEFAULT_VALUE);
      return defaultValue;
   }	

   public void onProgressChanged(SeekBar seek, int value, boolean fromTouch)
   {
      // Progress is zero-based, so value + mMinValue is the real value. Above max it clamps to
      // max, and negative progress falls back to min. Otherwise it snaps to the interval, and
      // integer division truncates before Math.round: with min 0, interval 5 and progress 7, 7 / 5
      // = 1, giving 5.
      if(value + mMinValue > mMaxValue)
    	  value = mMaxValue;
      else if(value + mMinValue >= mMinValue)
      {
         if(mInterval != 1 && (value + mMinValue) % mInterval != 0)
            value = Math.round((value + mMinValue) / mInterval) * mInterval;
         else
            value += mMinValue;
      }
      else
      {
    	  value = mMinValue;
      }
         
      // change rejected, revert to the previous value
      if(!callChangeListener(value)){ seek.setProgress(mCurrentValue - mMinValue); return; }
      
      
      // change accepted, store it
	  if (getKey().equals("NUMBER"))
	  {

		  // Only these three keys store, display and persist the value; any other key passes the
		  // listener and is dropped. mStatusText is set only by updateView for these same keys, so
		  // this step relies on the row having been bound first.
		  mCurrentValue = value;
		  mStatusText.setText(String.valueOf(value));
		  persistInt(value);
		  mViewProxy.setNumber(value);
	  }
	  if (getKey().equals("TAIL"))
	  {
		  	mCurrentValue = value; 
			mStatusText.setText(String.valueOf(value));
			persistInt(value);		  
			mViewProxy.setTail(value);			  
	  }
	  if (getKey().equals("THICK"))
	  {
		  	mCurrentValue = value; 
			mStatusText.setText(String.valueOf(value));
			persistInt(value);		  
			mViewProxy.setThick(value);			  
	  }
   }

   public void onStartTrackingTouch(SeekBar seek) {}
   public void onStopTrackingTouch(SeekBar seek) 
   {
      // Tells the host that the preference changed once the drag ends, so the row gets bound again
      // with the stored value.
      notifyChanged();
   }

   @Override 
   protected void onSetInitialValue(boolean restore, Object defaultValue)
   {
      if(restore) 
      {
    	 // The current field value, 0 unless already set, is the fallback when nothing has been
    	 // persisted.
    	 mCurrentValue = getPersistedInt(mCurrentValue);
    	 Log.e(TAG, "onSetInitialValue : " + mCurrentValue);
      }
      else
      {
         try
         {
            // A non-Integer default fails this cast, and the value then becomes 0 without being
            // persisted.
            int temp = (Integer)defaultValue;
            persistInt(temp);				
            mCurrentValue = temp;
         }
         catch(Exception ex)
         {
            Log.e(TAG, "Invalid default value: " + defaultValue.toString());
            mCurrentValue = 0;
         }
      }
   }	

   protected void updateView(View view)
   {
      try
      {
         RelativeLayout layout = (RelativeLayout)view;

		  	if (getKey().equals("NUMBER"))
		  	{
		  		mStatusText = (TextView)layout.findViewById(R.id.seekBarPrefValue);
		  		mStatusText.setText(String.valueOf(mCurrentValue));
		  		mStatusText.setMinimumWidth(30); 
		  	}
		  	else if (getKey().equals("THICK"))
		  	{
		  		mStatusText = (TextView)layout.findViewById(R.id.seekBarPrefValue);
		  		mStatusText.setText(String.valueOf(mCurrentValue));
		  		mStatusText.setMinimumWidth(30); 
		  	}	
		  	else if (getKey().equals("TAIL"))
		  	{
		  		mStatusText = (TextView)layout.findViewById(R.id.seekBarPrefValue);
		  		mStatusText.setText(String.valueOf(mCurrentValue));
		  		mStatusText.setMinimumWidth(30); 
		  	}
		  	// Progress is the stored value shifted by the minimum; for example, value 25 with min
		  	// 10 sets progress 15.
		  	mSeekBar.setProgress(mCurrentValue - mMinValue);

         TextView unitsRight = (TextView)layout.findViewById(R.id.seekBarPrefUnitsRight);
         unitsRight.setText(mUnitsRight);

         TextView unitsLeft = (TextView)layout.findViewById(R.id.seekBarPrefUnitsLeft);
         unitsLeft.setText(mUnitsLeft);
      }
      catch(Exception e)
      {
         // Any failure here, such as a view that is not a RelativeLayout or a missing label, is
         // logged rather than thrown.
         Log.e(TAG, "Error updating seek bar preference", e);
      }
   }	
}
