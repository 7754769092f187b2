/*
 * Builds and styles views in code: dividers and shadow strips, text views with preset sizes,
 * state-based backgrounds and color lists, elevation outlines, and layout listeners that size a
 * view from its parent. Colors and sizes come from ThemeColors, ColorPalette and Dimens, and dp
 * values become pixels through ViewUtils2. The 1 dp and thick divider helpers all go through
 * addDivider, while applyRoundedBackground and createTwoStateDrawable build on
 * createStateDrawable, so a change there reaches every variant.
 */
package app.helpers;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.model.person.NameInfo;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.drawables.RectDrawable;

import app.core.ViewUtils2;
import app.resources2.DimenIds;
import app.resources7.StringResources;

public class ViewHelper {
	/**
	 * Adds a strip 4 raw pixels tall across the parent's width, shading from black at about half
	 * opacity (alpha 0x7F) at the top to transparent at the bottom. The id lets RelativeLayout
	 * siblings place themselves below it; the params are RelativeLayout ones, so root is expected
	 * to be a RelativeLayout.
	 */
	public static View addShadowDivider( ViewGroup root, int refId ) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, 4 );
		View shadow = new View( root.getContext() );
		shadow.setId( refId );
		Drawable bg = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ 0x7F000000, 0 } );
		shadow.setBackground( bg );
		root.addView( shadow, params );
		return shadow;
	}

	public static int getMarginSize( Context context ){
		return Dimens.INSTANCE.getMargin(context);
	}

	public static int getPaddingSize( Context context ){
		return Dimens.INSTANCE.getPadding(context);
	}

	public static int getSpacing( Context context ){
		return Dimens.INSTANCE.getSpacing(context);
	}

	/**
	 * From API 22 the view gets 10 px of elevation and an outline taken from its background's
	 * bounds, moved up by Dimens' half unit and rounded with a 30 px radius. The outline reads the
	 * background whenever it is computed, so the view must have one by then. From API 28 the spot
	 * and ambient shadows both take the theme's shadow tint.
	 */
	public static void applyElevation( final View target ) {

		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ) {

			target.setElevation( 10 );
			target.setOutlineProvider( new ViewOutlineProvider() {
				@Override
				public void getOutline( View view, Outline outline ) {
					Rect rect = new Rect();
					view.getBackground().copyBounds( rect );
					rect.offset( 0, -Dimens.INSTANCE.getHalfUnit( target.getContext() ) );
					outline.setRoundRect( rect, 30 );
				}
			} );
		}

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ) {
            target.setOutlineSpotShadowColor(ThemeColors.getShadowTint());
            target.setOutlineAmbientShadowColor(ThemeColors.getShadowTint());
        }
    }

	/**
	 * Sizes a ListView so all rows show without scrolling. Each row is created fresh from the
	 * adapter and measured at the list's current width with unbounded height, so the list must
	 * already have been measured; at width 0 every row is measured zero-wide. Example: three 40 px
	 * rows, a 1 px divider and 8 px top and bottom padding give 8+8+120+2 = 138 px.
	 */
	public static void fitListViewHeight( ListView listView ) {
		Adapter adapter = listView.getAdapter();
		if( adapter == null ) {
			return;
		}

		int totalHeight = listView.getPaddingTop()+listView.getPaddingBottom();

		final int width = listView.getMeasuredWidth();

		for( int i = 0; i < adapter.getCount(); i++ ) {
			View listItem = adapter.getView( i, null, listView );
			listItem.measure( View.MeasureSpec.makeMeasureSpec( width, View.MeasureSpec.EXACTLY ), View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED ) );
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, hence count minus one; Math.max keeps an empty adapter
		// from subtracting a divider.
		params.height = totalHeight+(listView.getDividerHeight()*Math.max( 0, adapter.getCount()-1 ));
		listView.setLayoutParams( params );
		listView.requestLayout();
	}

	/**
	 * Fills the parent's width, wraps its height, and uses the medium text size.
	 */
	public static DefaultTextView createMediumText(Context context, CharSequence text ){
		DefaultTextView textView = new DefaultTextView(context);
		textView.setMediumTextSize();
		textView.setText(text);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		textView.setLayoutParams( params);
		return textView;
	}

	public static DefaultTextView createCenteredText(Context context, CharSequence text ){
		DefaultTextView textView = createMediumText(context, text);
		textView.setGravity( Gravity.CENTER );
		TextStyles.styleBodyColorToggle( textView);
		return textView;
	}

	/**
	 * Horizontal and vertical padding both come from Dimens' padding value, since getPaddingSize
	 * makes the same call, so all four sides are equal.
	 */
	public static DefaultTextView createPaddedText(Context context, CharSequence text ){
		DefaultTextView textView = createMediumText(context, text);
		textView.setBackgroundColor(ThemeColors.getSubtleTint());
		textView.setGravity( Gravity.LEFT | Gravity.CENTER_VERTICAL );
		int margin = Dimens.INSTANCE.getPadding(context);
		int padding = getPaddingSize(context);
		textView.setPadding(margin, padding, margin, padding);
		return textView;
	}

	/**
	 * A zero-size Space with weight 1: inside a LinearLayout it takes the leftover room along the
	 * layout's orientation, pushing later children to the far end. Its params are LinearLayout
	 * ones, so the parent should be a LinearLayout.
	 */
	public static View createSpacer(Context context){
		View view = new Space(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				0, 0, 1);

		view.setLayoutParams(params);

		return view;
	}

	/**
	 * A labelRes of 0 gives empty text instead of a resource lookup.
	 */
	public static DefaultTextView createLabel(final Context context, int labelRes ){
		return createLabelText(context, labelRes == 0 ? "" : TextFormatter.getString( labelRes));
	}

	public static DefaultTextView createLabelText(final Context context, String labelText){
		DefaultTextView textView = new DefaultTextView(context);
		textView.setLabelTextSize();
		textView.setText(labelText);
		return textView;
	}


	/**
	 * The delegate's full name is wrapped as a leading space plus the name in parentheses, or is
	 * empty when delegate is null or not valid; that piece fills the form header format string.
	 */
	public static String buildFormHeader( Context context, NameInfo delegate){
		String delegateName = ( delegate !=null && delegate.isValid() ) ? " ("+ delegate.fullName()+")" :"";
		return TextFormatter.getFormattedString(StringResources.form_header_delegate, delegateName);
	}

	/**
	 * Same gradient as addShadowDivider, but with a generated id and no layout params; the caller
	 * sets the size and adds it.
	 */
	public static View createShadowView(Context context){
		View view = new View(context);
		view.setId(generateId());
		Drawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x7F000000, 0});


		view.setBackground(gd);
		return view;
	}

	/**
	 * Three RectDrawables share the corner radius, fill color and a 1 dp stroke and differ only in
	 * border color: the theme's elevated surface color normally, that color at 0.4 alpha when
	 * disabled, and the theme's text color while pressed. The dark or light theme is read once
	 * here, so a later theme switch needs another call.
	 */
	public static void applyRoundedBackground(View button){
		boolean isDark = ColorPalette.isDarkTheme();
		Context context = button.getContext();
		float rad = getButtonCornerRadius( context );
		float strokeWidth = ViewUtils2.dpToPxInt( context, 1);



		int fillColor = ColorPalette.withAlphaInt( 0 , 0);

		int borderColor = ThemeColors.getElevatedSurfaceForMode( isDark);
		int pressedColor = ThemeColors.getTextForMode( isDark);
		int disableBorderColor = getDisabledColor( borderColor);

		Drawable defaultDrawable = new RectDrawable( rad, fillColor, borderColor, strokeWidth);
		Drawable disabledDrawable = new RectDrawable( rad, fillColor, disableBorderColor, strokeWidth);
		Drawable highlightedDrawable = new RectDrawable( rad, fillColor, pressedColor, strokeWidth);
		button.setBackground( ViewHelper.createStateDrawable(defaultDrawable, highlightedDrawable, disabledDrawable));
	}

	public static float getButtonCornerRadius( Context context){
		return context.getResources().getDimension( DimenIds.button_corner_radius);
	}

	/**
	 * Passes 0.4 as the alpha argument to ColorPalette.withAlpha.
	 */
	public static int getDisabledColor( int color){
		return ColorPalette.withAlpha(color, 0.4f);
	}

	/**
	 * size is the divider height in pixels, and the width matches the parent. As with
	 * addShadowDivider, the params are RelativeLayout ones.
	 */
	public static View addDivider( ViewGroup root, int id, int color, int size ) {
		View divider = new View( root.getContext() );
		divider.setBackgroundColor(color);
		divider.setId( id);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, size);
		root.addView( divider, params);
		return divider;
	}

	/**
	 * View.generateViewId returns an id unique within the process that does not clash with ids
	 * from resources.
	 */
	public static int generateId(){
		return View.generateViewId();
	}

	public static int getIdOrNone( View relativeTo){
		// A null view gives View.NO_ID.
		return relativeTo != null ? relativeTo.getId() : View.NO_ID;
	}

	/**
	 * Sets v's width to its parent's width times widthRatio, clamped to minWidth and maxWidth when
	 * given; the min check runs first and a null bound is not applied. Example: parent 1000 px,
	 * ratio 0.8, max 700 gives 700; with min 900 instead it gives 900. Nothing changes when the
	 * parent is not a View or v has no layout params.
	 */
	public static void adjustWidth(
			final View v,
			final float widthRatio, final Integer minWidth, final Integer maxWidth,
			View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

		final ViewParent parent = v.getParent();
		if( parent instanceof View ) {
			int maxWidthToSet = (int)( ((View)parent).getWidth()*widthRatio );

			int widthToSet = maxWidthToSet;
			if( minWidth != null && maxWidthToSet < minWidth ) {
				widthToSet = minWidth;
			}
			else if( maxWidth != null && maxWidthToSet > maxWidth ) {
				widthToSet = maxWidth;
			}

			// Setting layout params triggers another layout and another call of this listener;
			// changing them only when the width differs is what stops that from repeating.
			if( v.getWidth() != widthToSet ) {
				ViewGroup.LayoutParams params = v.getLayoutParams();
				if( params != null ) {
					params.width = widthToSet;
					v.setLayoutParams(params);
				}
			}
		}
	}

	/**
	 * Clamps the ratio-based width between 624 dp and 744 dp, converted to pixels for this view's
	 * display.
	 */
	public static void bindDefaultWidth(final View v, final float widthRatio) {
		bindWidthListener(v, widthRatio, ViewUtils2.dpToPxInt( v.getContext(), 624), ViewUtils2.dpToPxInt( v.getContext(), 744));
	}

	public static void setDefaultBackground( View contentHolder ){
		contentHolder.setBackgroundColor( ThemeColors.getSubtleTint() );
	}

	/**
	 * Each call adds a new listener without removing earlier ones, so binding the same view twice
	 * runs both. The width is recomputed each time v's layout changes.
	 */
	public static void bindWidthListener(final View v, final float widthRatio, @Nullable final Integer minWidth, @Nullable final Integer maxWidth) {
		v.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				adjustWidth(v, widthRatio, minWidth, maxWidth, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
			}
		});
	}

	/**
	 * The caller supplies the id so other views can be placed relative to the divider;
	 * addDefaultDivider generates one instead.
	 */
	public static View addDividerWithId(ViewGroup root, int id){
		return addDivider(root, id, ThemeColors.getBorderTintByMode(), ViewUtils2.dpToPxInt(root.getContext(), 1));
	}


	public static View addDefaultDivider(ViewGroup root){
		return addDivider(root, generateId(), ThemeColors.getBorderTintByMode(), ViewUtils2.dpToPxInt(root.getContext(), 1));
	}

	public static View addDividerWithColor(ViewGroup root, int id, int color){
		return addDivider(root, id, color, ViewUtils2.dpToPxInt(root.getContext(), 1));
	}

	/**
	 * 5 dp tall, otherwise like addDefaultDivider.
	 */
	public static View addThickDivider(ViewGroup root){
		return addDivider(root, generateId(), ThemeColors.getBorderTintByMode(), ViewUtils2.dpToPxInt(root.getContext(), 5));
	}

	/**
	 * StateListDrawable uses the first state set that matches, so disabled is added first and wins
	 * even while pressed, and the empty set goes last because it matches any state. With no
	 * highlighted drawable, a pressed view shows the default.
	 */
	public static StateListDrawable createStateDrawable(Drawable defaultDrawable, @Nullable Drawable highlightedDrawable, @Nullable Drawable mDisabledDrawable){
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[]{-android.R.attr.state_enabled}, mDisabledDrawable);
		if( highlightedDrawable != null )background.addState(new int[]{android.R.attr.state_pressed}, highlightedDrawable);
		background.addState(new int[]{}, defaultDrawable);


		return background;
	}
	public static StateListDrawable createTwoStateDrawable(Drawable defaultDrawable, @Nullable Drawable mDisabledDrawable){
		return createStateDrawable( defaultDrawable, null, mDisabledDrawable);
	}

	/**
	 * Same first-match order: the disabled color applies whenever the view is disabled, the
	 * default color otherwise.
	 */
	public static ColorStateList createColorStateList(@ColorInt int defaultColor, @ColorInt int disabledColor){
		int[][] states = new int[][] {

				new int[] { -android.R.attr.state_enabled}, // disabled
				new int[] {} // enabled
		};

		int[] colors = new int[] {
				disabledColor,
				defaultColor
		};

		return new ColorStateList( states, colors);
	}

	/**
	 * Row order makes disabled win over pressed, and pressed over default.
	 */
	public static ColorStateList createPressedColorStateList(@ColorInt int defaultColor, @ColorInt int mouseOverLabelColour, @ColorInt int disabledColor){
		ColorStateList mColorStates = new ColorStateList(
				new int[][]{
						new int[]{-android.R.attr.state_enabled}, //disabled
						new int[]{android.R.attr.state_pressed}, //pressed
						new int[]{} //default
				},
				new int[] {
						disabledColor,
						mouseOverLabelColour,
						defaultColor
				}
		);
		return mColorStates;
	}

	/**
	 * A LINE shape draws a horizontal dashed line through its center: 1 dp thick in the badge
	 * color, with 1 dp dashes and 3 dp gaps. The intrinsic size is 1 px wide and 1.5 dp tall, so
	 * the view it is set on decides the width.
	 */
	public static Drawable createOutlineDrawable(Context context){
		GradientDrawable svgGradient = new GradientDrawable();
		svgGradient.setShape(GradientDrawable.LINE);
		svgGradient.setSize(1, (int)ViewUtils2.dpToPx( context, 1.5f));
		svgGradient.setStroke(ViewUtils2.dpToPxInt( context, 1), ThemeColors.getBadgeColor(), ViewUtils2.dpToPx( context, 1), ViewUtils2.dpToPx( context, 3));
		return svgGradient;
	}

	// The names that callers use for the helpers above.
	public static View addColoredDivider(ViewGroup root, int color) {
		// Draws a 1 dp divider in the given color with a newly generated id.
		return addDividerWithColor(root, generateId(), color);
	}

	public static int generateViewId() {
		return generateId();
	}

}
