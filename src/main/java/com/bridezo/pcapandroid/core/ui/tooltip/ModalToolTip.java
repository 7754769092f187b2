/*
 * Builds a popup tooltip whose content is an optional title row (text plus a hidden close button)
 * above a body text, drawn over a rounded bubble with a small triangular tip. display() records
 * the requested gravity and either places the popup next to an anchor view's screen rectangle or
 * passes the gravity straight to the window. The height used for placement comes from measuring
 * the stored title and body strings, not from a laid-out view. The background drawable reads the
 * outer popup's context and contentGravity, so it is created after the content view and draws its
 * tip on the side facing the anchor.
 */
package com.bridezo.pcapandroid.core.ui.tooltip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.ui.banner.BannerViewCloseButton;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.core.ViewUtils2;

import app.resources2.DimenIds;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.ViewHelper;
import app.helpers.ResourceIds;
import app.helpers.ThemeColors;

public class ModalToolTip extends PopupWindow {
    protected RelativeLayout contentView;
    protected ViewGroup titleView;
    protected DefaultTextView titleTextView;
    protected DefaultTextView bodyTextView;    
    protected String bodyString;
    protected String titleString;
    protected View closeButton;
    protected int contentGravity;
    protected ModalToolTipBackgroundDrawable backgroundDrawable;
    
    /**
     * Order matters: the content view is created and installed before the background drawable,
     * because the drawable's constructor resolves sizes through getContext(), which reads the
     * content view.
     */
    public ModalToolTip(Context context) {
        super(context);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        createContentView(context);
        setContentView(contentView);
        
        backgroundDrawable = new ModalToolTipBackgroundDrawable();
        setBackgroundDrawable(backgroundDrawable);
    }
    
    /**
     * Subclasses override this and call super first, then attach views below bodyTextView; the
     * title view must be added before the body because the body's BELOW rule uses titleView's id,
     * which createTitleView assigns.
     */
    public void createContentView(Context context) {
        contentView = new RelativeLayout(context);
        // The result is truncated to int, so a base unit of 8 px gives 20 px of padding on every
        // side, and a base unit of 7 gives 17.
        int gutters = (int) (Dimens.companion.getBaseUnit(context) * 2.5);

        contentView.setPadding(gutters, gutters, gutters, gutters);
        
        contentView.addView(createTitleView(context));

        bodyTextView = new DefaultTextView(context);
        TextStyles.styleBodyLight(bodyTextView);

	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.BELOW, titleView.getId());
        contentView.addView(bodyTextView, params);
    }
    
    /**
     * The title text has zero width and weight 1, so it takes whatever horizontal space the fixed
     * square close button leaves. The whole row and the button both start hidden; setTitleString
     * and setOnCloseClickedListener reveal them. Because the button lives inside this row, it only
     * shows when a title is also shown.
     */
    public View createTitleView(Context context) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        LinearLayout titleContainerView = new LinearLayout(context);
        titleContainerView.setId(ViewHelper.generateId());
        titleContainerView.setLayoutParams(params);
        titleContainerView.setOrientation(LinearLayout.HORIZONTAL);

        titleTextView = new DefaultTextView(context);
        TextStyles.styleBodyLargeBoldPadded(titleTextView);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int padding = Dimens.companion.getBaseUnit(context);

        titleTextView.setPadding(0, 0, padding, 0);
        titleParams.weight = 1.0f;
        titleContainerView.addView(titleTextView, titleParams);
        
        closeButton = new BannerViewCloseButton(context, ThemeColors.getSoftText());
        closeButton.setPadding(0, 0, 0, 0);
        int closeWidth = ViewUtils2.getDimensionPixels(context, DimenIds.text_view_icon_size);
        titleContainerView.addView(closeButton, new LinearLayout.LayoutParams(closeWidth, closeWidth));
        closeButton.setVisibility(View.GONE);
        
        titleView = titleContainerView;
        titleView.setVisibility(View.GONE);
        
        return titleView;
    }
    
    /**
     * When anchorGravity is true, the popup is centred along the anchor's matching edge in screen
     * coordinates. Example with gravity BOTTOM, anchor at (100, 200) size 80x40 and width 300: x =
     * 100 + (80 - 300) / 2 = -10, y = 240. A gravity other than the four sides leaves the position
     * at (0, 0). When false, the gravity is applied by the window with no offset.
     */
    public void display(final View view, int toolTipGravity, boolean anchorGravity) {
        // Stored before showing, because the background drawable reads it when its bounds change
        // to decide where the tip goes.
        contentGravity = toolTipGravity;
        
        if (anchorGravity) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);

            Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
            // For TOP, LEFT and RIGHT placement these come from the overridden getters, so
            // getHeight() is the measured text height, not the WRAP_CONTENT constant set in the
            // constructor.
            int modalWidth = getWidth();
            int modalHeight = getHeight();
            int positionX = 0;
            int positionY = 0;
            
            if (toolTipGravity == Gravity.BOTTOM) {
                positionX = rect.left + (rect.width() - modalWidth) / 2;
                positionY = rect.bottom;
            } else if (toolTipGravity == Gravity.TOP) {
                positionX = rect.left + (rect.width() - modalWidth) / 2;
                positionY = rect.top - modalHeight;;
            } else if (toolTipGravity == Gravity.LEFT) {
                positionX = rect.left - modalWidth;
                positionY = rect.top + rect.height() / 2 - modalHeight / 2;
            } else if (toolTipGravity == Gravity.RIGHT) {
                positionX = rect.right;
                positionY = rect.top + rect.height() / 2 - modalHeight / 2;
            }

            showAtLocation(view, Gravity.NO_GRAVITY, positionX, positionY);
        } else {
            showAtLocation(view, toolTipGravity, 0, 0);
        }
    }

    @Override
    public int getWidth() {
        return super.getWidth();
    }

    /**
     * Height is derived by measuring the stored strings at the popup width minus horizontal
     * padding, plus vertical padding. It assumes getWidth() is a pixel width, as TutorialView
     * sets. Only the String setters record text here; the resource-id setters update the views
     * alone, so that text adds nothing to the measured height.
     */
    @Override
    public int getHeight() {
        int bodyHeight = 0;
        int titleHeight = 0;

        if (bodyString != null) {
                bodyHeight = TextFormatter.measureTextHeight(bodyString,
                                                      bodyTextView.getTypeface(),
                                                      bodyTextView.getTextSize(),
                                                      getWidth() - contentView.getPaddingLeft() - contentView.getPaddingRight());
        }

        if (titleString != null) {
            titleHeight= TextFormatter.measureTextHeight(titleString,
                    titleTextView.getTypeface(),
                    titleTextView.getTextSize(),
                    getWidth() - contentView.getPaddingLeft() - contentView.getPaddingRight());
        }

        return bodyHeight + titleHeight + contentView.getPaddingTop() + contentView.getPaddingBottom();
    }

    /**
     * Valid only after setContentView has run, since it goes through the content view.
     */
    public Context getContext() {
        return getContentView().getContext();
    }
    

    /**
     * The raw string is kept for getHeight, while the view receives it rendered as HTML with
     * links.
     */
    public void setBodyString(String string){
        bodyString = string;
        TextStyles.setHtmlTextWithLinks(bodyTextView, string, null);
    }
    
    public void setBodyString(int stringId) {
        bodyTextView.setText(stringId);
    }
    
    /**
     * A null title hides the row.
     */
    public void setTitleString(String titleString) {
        if (titleString != null) {
            this.titleString = titleString;
            titleTextView.setText(titleString);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Any id that is zero or negative is treated as "no title" and hides the row.
     */
    public void setTitleString(int stringId) {
        if (stringId > 0) {
            titleTextView.setText(stringId);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    
    /**
     * A null listener hides the button, and a non-null one shows it and wires it.
     */
    public void setOnCloseClickedListener(View.OnClickListener listener) {
        if (listener != null) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(listener);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Paints a filled rounded rectangle inset by tipHeight on every side, leaving a margin where a
     * triangular tip can stick out toward the anchor. Both paths are rebuilt only when the bounds
     * change, and both are drawn with the same paint.
     */
    public class ModalToolTipBackgroundDrawable extends Drawable {
        private final Path rectPath = new Path();
        private final Path tipPath = new Path();
        private int tipHeight = 0;
        private Paint paint = new Paint();
        private int cornerRadius = 0;
        
        public ModalToolTipBackgroundDrawable() {
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(ThemeColors.getWhiteText());
            // These resolve through the outer popup's content view, so this drawable can only be
            // built after setContentView.
            tipHeight = Dimens.companion.getBaseUnit(getContext());
            cornerRadius = getContext().getResources().getDimensionPixelSize(ResourceIds.identity(DimenIds.button_corner_radius));
        }

        public ModalToolTipBackgroundDrawable(int cornerRadius) {
            this();
            this.cornerRadius  = cornerRadius;
        }
        
        /**
         * Example with bounds 300x200, tipHeight 8 and gravity TOP: the bubble is (8, 8, 292,
         * 192), centerX is 150, the tip points to (150, 200) at the bottom edge of the bounds, and
         * its base runs from (158, 192) to (142, 192). A gravity that is not one of the four sides
         * leaves tipPath empty.
         */
        private void setPath() {
            int width = getBounds().width();
            int height = getBounds().height();
            int left = tipHeight;
            int top = tipHeight;
            int right = width - tipHeight;
            int bottom = height - tipHeight;
            
            RectF rectF = new RectF(tipHeight, tipHeight, right, bottom);

            rectPath.reset();
            rectPath.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW);
            rectPath.close();
            
            tipPath.reset();
            
            int centerY = 0;
            int centerX = 0;
            int pointX = 0;
            int pointY = 0;
            
            // The tip sits on the side of the bubble that faces the anchor view.
            if (contentGravity == Gravity.TOP || contentGravity == Gravity.BOTTOM) {
                centerX = Math.round(rectF.left + rectF.width() / 2);
                pointX = centerX;
                // TOP means the popup sits above the anchor, so the tip points down from the
                // bottom edge; BOTTOM makes it point up from the top edge.
                pointY = (contentGravity == Gravity.TOP) ? bottom + tipHeight : top - tipHeight;

                tipPath.moveTo(pointX, pointY);
                tipPath.lineTo(centerX + tipHeight, (contentGravity == Gravity.TOP) ? bottom : top);
                tipPath.lineTo(centerX + tipHeight, (contentGravity == Gravity.TOP) ? bottom : top);
                tipPath.lineTo(centerX - tipHeight, (contentGravity == Gravity.TOP) ? bottom : top);
                tipPath.lineTo(centerX - tipHeight, (contentGravity == Gravity.TOP) ? bottom : top);
                tipPath.moveTo(pointX, pointY);
            } else if (contentGravity == Gravity.LEFT || contentGravity == Gravity.RIGHT) {
                centerY = Math.round(rectF.top + rectF.height() / 2);
                // LEFT places the popup left of the anchor, so the tip points right from the right
                // edge, and RIGHT mirrors this.
                pointX = (contentGravity == Gravity.LEFT) ? right + tipHeight : left - tipHeight;
                pointY = centerY;

                tipPath.moveTo(pointX, pointY);
                tipPath.lineTo((contentGravity == Gravity.LEFT) ? right : left , centerY + tipHeight);
                tipPath.lineTo((contentGravity == Gravity.LEFT) ? right : left , centerY + tipHeight);
                tipPath.lineTo((contentGravity == Gravity.LEFT) ? right : left, centerY - tipHeight);
                tipPath.lineTo((contentGravity == Gravity.LEFT) ? right : left, centerY - tipHeight);
                tipPath.moveTo(pointX, pointY);
            }

            tipPath.close();
        }
        
        @Override
        public void draw(Canvas canvas) {
            // The tip is drawn first and the bubble over it; with one opaque fill colour the
            // overlap is not visible.
            canvas.drawPath(tipPath, paint);
            canvas.drawPath(rectPath, paint);
        }

        @Override
        public void onBoundsChange(Rect bounds) {
            setPath();
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }
    }
}
