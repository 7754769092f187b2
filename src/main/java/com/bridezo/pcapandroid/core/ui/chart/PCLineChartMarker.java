/*
 * Serializable value holder for a labeled marker at an x position, with public mutable fields for
 * its label, colors, stroke width and label size; valueX defaults to zero unless given.
 */
package com.bridezo.pcapandroid.core.ui.chart;

import android.graphics.Color;

import java.io.Serializable;

import app.helpers.ThemeColors;

public class PCLineChartMarker implements Serializable {
	private static final long serialVersionUID = 7443096483606036560L;
	public String label;
	public int markerColor = Color.BLACK;
	public int labelColor = ThemeColors.getHeaderTint();
	public double valueX = 0d;
	public float strokeWidth = 2f;
	public float labelSize = 18f;

	public PCLineChartMarker(String label) {
		this.label = label;
	}
	
	public PCLineChartMarker(String label, double valueX) {
		this(label);
		this.valueX = valueX;
	}
}
