package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Horizontal wrapper whose single RelativeLayout child takes weight/weightSum of the width, with
 * separate ratios for portrait and landscape.
 */
public class WeightedLayout extends LinearLayout{

    /**
     * Layout that you can add content to
     */
    private RelativeLayout layout;

    private int portraitTotalWeightSum, portraitWeight, landscapeTotalWeightSum, landscapeWeight;
    
    
    /**********************************************************************************************
     * Constructor
     * @param context - Activity Context
     */    
    public WeightedLayout(Context context)
    {
        super(context);
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.MATCH_PARENT, 
                                                LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        this.setOrientation(LinearLayout.HORIZONTAL);
        
        layout = new RelativeLayout(context);
        // This goes through the addView override, which sends the inner layout itself to super.
        addView(layout);

        // This must run after layout exists, because setLayoutParams() sets the inner layout's
        // params.
        setNoWeights();
    }

    /**********************************************************************************************
     * Add a view to this linear layout
     */
    public void addView(View v)
    {
        // If it's the inner layout add it using super, otherwise add it to the inner layout
        if( v == layout )
        {
            super.addView(v);
        }
        else
        {
            addViewToLayout(v);
        }
    }
    
    /**********************************************************************************************
     * addViewToLayout
     */    
    public void addViewToLayout(View v)
    {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.MATCH_PARENT, 
                                                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(v, params);
    }

    public void addViewToLayout(View v,RelativeLayout.LayoutParams params)
    {
        layout.addView(v, params);
    }
    
    /**********************************************************************************************
     * Use the default portrait and landscape weights
     */
    public void setDefaultWeights()
    {
        // Landscape gives half the width; portrait gives three quarters.
        landscapeTotalWeightSum = 2;
        landscapeWeight = 1;
        portraitTotalWeightSum = 4;
        portraitWeight = 3;
        
        setLayoutParams();
    }

    /**********************************************************************************************
     * Apply the weights for the current orientation
     */
    public void setLayoutParams()
    {
        // Calculate the orientation for laying out the width
        boolean isPortrait = this.getResources().getConfiguration().orientation == 1;
        
        // Set the total weight, and weight, for this class's linear layout
        int totalWeightSum = isPortrait ? portraitTotalWeightSum : landscapeTotalWeightSum;
        int weight = isPortrait ? portraitWeight : landscapeWeight;
        this.setWeightSum(totalWeightSum);
        
        // Do the same for the inner layout
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( 0, 
                                                                        LinearLayout.LayoutParams.WRAP_CONTENT, 
                                                                        weight);
        layout.setLayoutParams(params);
    }    
    
    /**********************************************************************************************
     * Let the inner layout fill the full width
     */
    public void setNoWeights()
    {
        // A weight equal to the sum gives the inner layout the full width.
        landscapeTotalWeightSum = 1;
        landscapeWeight = 1;
        portraitTotalWeightSum = 1;
        portraitWeight = 1;
        
        setLayoutParams();
    }    

    /**********************************************************************************************
     * Set the weights for portrait and landscape views
     * @param landscapeTotalWeightSum
     * @param landscapeWeight
     * @param portraitTotalWeightSum
     * @param portraitWeight
     */
    public void setWeights( int landscapeTotalWeightSum, int landscapeWeight, 
                            int portraitTotalWeightSum, int portraitWeight )
    {
        this.landscapeTotalWeightSum = landscapeTotalWeightSum;
        this.landscapeWeight = landscapeWeight;
        
        this.portraitTotalWeightSum = portraitTotalWeightSum;
        this.portraitWeight = portraitWeight;
        
        setLayoutParams();
    }
}
