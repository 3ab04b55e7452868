/*
 * Builds themed drawables and color state lists from named colors. At construction it reads every
 * declared field of ColorResources by reflection and treats each one as a static color resource
 * id. It resolves each id and stores the color under the field's name, so later lookups by name
 * never touch resources. Public builders turn these names, or raw colors, into StateListDrawable
 * selectors of GradientDrawable shapes or into ColorStateList objects, where the first matching
 * state entry wins. Color state lists are cached by their color values behind weak references, and
 * flush empties that cache; drawables are built fresh on each call.
 */
package com.allevan.android.goevent.goframework.manager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.widget.ListView;

import com.allevan.android.goevent.ColorResources;

import fm.golive.copenhellf6afdf3d.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;

public class ThemeDrawables implements FlushableManager {
    /**
     * One shared instance, created from the first context passed to getInstance.
     */
    private static ThemeDrawables instance;
    /**
     * Values are weak so cached lists can be garbage-collected once no view holds them. A cleared
     * reference is treated as a cache miss and the list is rebuilt.
     */
    private final HashMap<String, WeakReference<ColorStateList>> colorStateListCache = new HashMap<String, WeakReference<ColorStateList>>();
    /**
     * Maps a ColorResources field name to its resolved ARGB color; filled once in the constructor
     * and not changed afterwards.
     */
    private final HashMap<String, Integer> colorValues = new HashMap<String, Integer>();
    /**
     * The application context when one is available, else the given context; used for dimension
     * lookups.
     */
    private Context context;

    ThemeDrawables(Context context) {
        super();
        this.context = context.getApplicationContext();

        if (this.context == null) {
            this.context = context;
        }
        // Every declared field is included, and its Java name becomes the key used by
        // getColorValue.
        Field[] fields = ColorResources.class.getDeclaredFields();
        String[] propertyName = new String[fields.length];
        int[] colors = new int[fields.length];

        for (int i = 0; i < fields.length; i ++) {
            propertyName[i] = fields[i].getName();

            try {
                // getInt(null) reads a static field. A non-static or non-int field, or a missing
                // resource, throws here, and the name is then mapped to transparent instead of
                // failing construction.
                colors[i] = context.getResources().getColor(fields[i].getInt(null));
            } catch (Exception e) {
                colors[i] = Color.TRANSPARENT;
            }
        }

        for (int i = 0; i < fields.length; i ++) {
            this.colorValues.put(propertyName[i], colors[i]);
        }
    }

    public static boolean isLightColor(int color) {
        // darkness is one minus the weighted luminance (0.299, 0.587, 0.114) divided by 255, and
        // the result is true when darkness is at least 0.5. For example, black gives darkness 1
        // and returns true, white gives 0 and returns false, and grey 128,128,128 gives about
        // 0.498 and returns false.
        double darkness = 1-(0.299*Color.red(color) + 0.587*Color.green(color) + 0.114*Color.blue(color))/255;
        return darkness >= 0.5;
    }

    private GradientDrawable createSolidDrawable(int color) {
        // Shape 0 is GradientDrawable.RECTANGLE and a radius of 0 skips rounding, so this draws a
        // plain filled rectangle.
        return createShapeDrawable(color, 0, 0);
    }

    /**
     * roundCornerRadius is a dimension resource id, not a pixel value. It is resolved through
     * getDimensionPixelSize, and 0 means square corners.
     */
    private GradientDrawable createShapeDrawable(int color, int shape, int roundCornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setShape(shape);

        if (roundCornerRadius != 0) {
            drawable.setCornerRadius(this.context.getResources().getDimensionPixelSize(roundCornerRadius));
        }

        return drawable;
    }

    /**
     * A rounded rectangle using the fixed spotify_button_radius dimension; only
     * createSpotifyButtonDrawable calls it.
     */
    private Drawable createRoundedDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(this.context.getResources().getDimensionPixelSize(R.dimen.spotify_button_radius));

        return drawable;
    }

    private Drawable createOutlineDrawable(int outlineColor, int cornerRadius) {
        // The fill is transparent, so only the stroke is drawn.
        return createStrokedDrawable(Color.TRANSPARENT, outlineColor, cornerRadius);
    }

    /**
     * The stroke width comes from the stroke_button_size dimension. cornerRadius is a dimension
     * resource id, with 0 meaning square corners.
     */
    private Drawable createStrokedDrawable(int fillColor, int strokeColor, int cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setStroke(this.context.getResources().getDimensionPixelSize(R.dimen.stroke_button_size), strokeColor);

        if (cornerRadius != 0) {
            drawable.setCornerRadius(this.context.getResources().getDimensionPixelSize(cornerRadius));
        }

        return drawable;
    }

    /*
     * Only the context of the application should be stored so that resources/metrics are up to date
     */
    public static ThemeDrawables getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeDrawables(context);
        }

        return instance;
    }

    /**
     * Disabled, pressed, focused and selected all show the pressed green. The wildcard entry is
     * added last because StateListDrawable uses the first entry whose states match, so a wildcard
     * placed earlier would hide every entry after it.
     */
    public Drawable createSpotifyButtonDrawable() {
        StateListDrawable selector = new StateListDrawable();

        selector.addState(new int[]{-android.R.attr.state_enabled}, this.createRoundedDrawable(getColorValue("spotify_green_pressed")));
        selector.addState(new int[]{android.R.attr.state_pressed}, this.createRoundedDrawable(getColorValue("spotify_green_pressed")));
        selector.addState(new int[]{android.R.attr.state_focused}, this.createRoundedDrawable(getColorValue("spotify_green_pressed")));
        selector.addState(new int[]{android.R.attr.state_selected}, this.createRoundedDrawable(getColorValue("spotify_green_pressed")));

        selector.addState(StateSet.WILD_CARD, this.createRoundedDrawable(getColorValue("spotify_green")));

        return selector;
    }

    public final StateListDrawable createStateDrawable(String property) {
        // Only the wildcard entry is added, since both optional properties are null.
        return createStateDrawableWithPressed(property, null);
    }

    public final StateListDrawable createStateDrawableWithPressed(String property, String propertyForPressedState) {
        return createStateDrawableWithStates(property, propertyForPressedState, null);
    }

    /**
     * Entry order decides the result because the first match wins. A pressed, unselected view gets
     * the pressed color, and a selected, unpressed view gets the disabled color. A view that is
     * both pressed and selected matches neither entry, so it gets the pressed color if focused and
     * the inactive color otherwise. Selected entries are left out when no disabled property is
     * given.
     */
    public final StateListDrawable createStateDrawableWithStates(String inactiveProperty, String pressedProperty, String disabledProperty) {
        if(inactiveProperty == null) {
            return null;
        }

        StateListDrawable stateDrawable = new StateListDrawable();

        if(disabledProperty != null) {
            stateDrawable.addState(new int[]{-android.R.attr.state_enabled}, createSolidDrawable(getColorValue(disabledProperty)));
        }

        if(pressedProperty != null) {
            stateDrawable.addState(new int[]{android.R.attr.state_pressed, -android.R.attr.state_selected}, createSolidDrawable(getColorValue(pressedProperty)));
        }

        if(disabledProperty != null) {
            stateDrawable.addState(new int[]{android.R.attr.state_selected, -android.R.attr.state_pressed}, createSolidDrawable(getColorValue(disabledProperty)));
        }

        if(pressedProperty != null) {
            stateDrawable.addState(new int[]{android.R.attr.state_focused}, createSolidDrawable(getColorValue(pressedProperty)));
        }

        // The inactive color covers every state not matched above; a null inactive property
        // returns null before any entry is built.
        stateDrawable.addState(StateSet.WILD_CARD, createSolidDrawable(getColorValue(inactiveProperty)));

        return stateDrawable;
    }

    /**
     * Each state is a stroked rectangle sharing borderColor and cornerRadius. The Integer fills
     * are unboxed later, so a null inactive or border color returns null before any unboxing
     * happens.
     */
    public final Drawable createColorStateDrawable(Integer inactiveColor, Integer pressedColor, Integer disabledColor, Integer borderColor, int cornerRadius) {
        if(inactiveColor == null) {
            return null;
        }
        if(borderColor == null) {
            return null;
        }

        StateListDrawable stateDrawable = new StateListDrawable();

        if(disabledColor != null) {
            stateDrawable.addState(new int[]{-android.R.attr.state_enabled}, createStrokedDrawable(disabledColor, borderColor, cornerRadius));
        }

        // Pressed, focused and selected share one fill. They come after the disabled entry, so a
        // disabled view keeps the disabled fill even while pressed.
        if(pressedColor != null) {
            stateDrawable.addState(new int[]{android.R.attr.state_pressed}, createStrokedDrawable(pressedColor, borderColor, cornerRadius));
            stateDrawable.addState(new int[]{android.R.attr.state_focused}, createStrokedDrawable(pressedColor, borderColor, cornerRadius));
            stateDrawable.addState(new int[]{android.R.attr.state_selected}, createStrokedDrawable(pressedColor, borderColor, cornerRadius));
        }

        stateDrawable.addState(StateSet.WILD_CARD, createStrokedDrawable(inactiveColor, borderColor, cornerRadius));

        return stateDrawable;
    }

    /**
     * Outline only, with a transparent fill, and pressing shows the same outline at half alpha. An
     * unknown property yields color 0, which draws a fully transparent outline.
     */
    public final Drawable createFavoritesZoneDrawable(String baseColorProperty, int radiusResourceId) {
        if(baseColorProperty == null) {
            return null;
        }

        int baseColor = getColorValue(baseColorProperty);

        StateListDrawable stateDrawable = new StateListDrawable();

        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, createOutlineDrawable(halveAlpha(baseColor), radiusResourceId));
        stateDrawable.addState(StateSet.WILD_CARD, createOutlineDrawable(baseColor, radiusResourceId));

        return stateDrawable;
    }

    public final Drawable createFavoritesZoneDrawableWithRadius(boolean withRadius) {
        // Uses button_radius_size when withRadius is true, otherwise square corners.
        return createFavoritesZoneDrawable("rightMenu_favoritesZone_text", withRadius ? R.dimen.button_radius_size : 0);
    }

    public boolean hasDarkBackground() {
        // Passes the background color to isLightColor, which returns true when its darkness is at
        // least 0.5; an unknown name gives 0, whose darkness is 1.
        boolean isDarkBackground = isLightColor(getColorValue("application_general_background"));

        return isDarkBackground;
    }

    public final void removeDivider(ListView listView) {
        // A null list view is ignored. The height is also set to 0 so no gap remains where the
        // divider was.
        if(listView != null) {
            listView.setDivider(null);
            listView.setDividerHeight(0);
        }
    }

    public final void setInsetDivider(ListView listView, String property) {
        // The divider is inset by cell_padding on the left and right only, and its height comes
        // from divider_height.
        listView.setDivider(new InsetDrawable(createSolidDrawable(getColorValue(property)), context.getResources().getDimensionPixelSize(R.dimen.cell_padding), 0, context.getResources().getDimensionPixelSize(R.dimen.cell_padding), 0));
        listView.setDividerHeight(context.getResources().getDimensionPixelSize(R.dimen.divider_height));
    }

    public final int halveAlpha(int color) {
        // Alpha is halved and truncated while RGB is kept: 255 becomes 127, and 1 becomes 0.
        return Color.argb((int)(Color.alpha(color) * 0.5), Color.red(color), Color.green(color), Color.blue(color));
    }

    public final int getHalfAlphaColor(String property) {
        // An unknown name gives 0, which halves to 0.
        return halveAlpha(getColorValue(property));
    }

    @Override
    public void flush(Context context) {
        // Only the color state list cache is emptied; resolved colors in colorValues stay as they
        // were read at construction.
        this.colorStateListCache.clear();
    }

    public final Drawable createButtonBackground(int shape) {
        // shape is a GradientDrawable shape constant, and corners are never rounded here.
        return this.createNamedStateDrawable("button_background", "button_background_pressed", "button_background_selected", "button_background_disabled", shape, 0);
    }

    /**
     * A value of -1 marks a state to leave out, and the inactive color is always added as the
     * final wildcard entry. Focused and selected both use selectedColor.
     */
    public final Drawable createButtonStateDrawable(int inactiveColor, int pressedColor, int selectedColor, int disabledColor, int shape, int roundCornerRadius) {
        StateListDrawable stateDrawable = new StateListDrawable();

        if (disabledColor != -1) {
            stateDrawable.addState(new int[]{-android.R.attr.state_enabled}, this.createShapeDrawable(disabledColor, shape, roundCornerRadius));
        }

        if (pressedColor != -1) {
            stateDrawable.addState(new int[]{android.R.attr.state_pressed}, this.createShapeDrawable(pressedColor, shape, roundCornerRadius));
        }

        if (selectedColor != -1) {
            stateDrawable.addState(new int[]{android.R.attr.state_focused}, this.createShapeDrawable(selectedColor, shape, roundCornerRadius));
            stateDrawable.addState(new int[]{android.R.attr.state_selected}, this.createShapeDrawable(selectedColor, shape, roundCornerRadius));
        }

        stateDrawable.addState(StateSet.WILD_CARD, this.createShapeDrawable(inactiveColor, shape, roundCornerRadius));

        return stateDrawable;
    }

    /**
     * A null property becomes the -1 sentinel and drops that state. A name missing from
     * colorValues resolves to 0 instead, so the state is still added, with a transparent fill. A
     * null base property returns null.
     */
    public final Drawable createNamedStateDrawable(String baseProperty, String pressedProperty, String selectedProperty, String disabledProperty, int shape, int roundCornerRadiusResourceId) {
        if (baseProperty == null) {
            return null;
        }

        Integer normal = null;
        Integer pressed = null;
        Integer selected = null;
        Integer disabled = null;

        normal = getColorValue(baseProperty);

        if(pressedProperty != null) {
            pressed = getColorValue(pressedProperty);
        } else {
            pressed = -1;
        }

        if(selectedProperty != null) {
            selected = getColorValue(selectedProperty);
        } else {
            selected = -1;
        }

        if(disabledProperty != null) {
            disabled = getColorValue(disabledProperty);
        } else {
            disabled = -1;
        }

        return this.createButtonStateDrawable(normal, pressed, selected, disabled, shape, roundCornerRadiusResourceId);
    }

    public final Drawable createButtonDrawable(boolean isRounded) {
        // Shape 0 is a rectangle; isRounded chooses button_radius_size or square corners.
        return this.createNamedStateDrawable("button_background", "button_background_pressed", "button_background_selected", "button_background_disabled", 0, isRounded ? R.dimen.button_radius_size : 0);
    }

    public final Drawable createButtonDrawableForRadius(int radiusResourceId) {
        // radiusResourceId is a dimension resource id, with 0 for square corners.
        return this.createNamedStateDrawable("button_background", "button_background_pressed", "button_background_selected", "button_background_disabled", 0, radiusResourceId);
    }

    public final Drawable createNamedButtonDrawable(String baseProperty, String focusedProperty, String selectedProperty, String disabledProperty, int shape) {
        // focusedProperty feeds the pressed entry, and corners always use button_radius_size.
        return this.createNamedStateDrawable(baseProperty, focusedProperty, selectedProperty, disabledProperty, shape, R.dimen.button_radius_size);
    }

    /**
     * The pressed color is the base color at half alpha, so an opaque base with alpha 255 gives
     * pressed alpha 127. Selected and disabled come from the shared button keys.
     */
    public final Drawable createButtonDrawableForColor(String baseProperty, int roundCornerRadius) {
        Integer normal = getColorValue(baseProperty);
        Integer pressed = getHalfAlphaColor(baseProperty);
        Integer selected = getColorValue("button_background_selected");
        Integer disabled = getColorValue("button_background_disabled");

        return this.createButtonStateDrawable(normal, pressed, selected, disabled, 0, roundCornerRadius);
    }

    public final ColorStateList createButtonTextColorList() {
        return this.createNamedColorStateList("button_text", "button_text_pressed", "button_text_disabled");
    }

    public final ColorStateList createColorStateList(int inactiveColor, int focusedColor, int disabledColor) {
        // The key is the three ints in decimal joined by dashes; Locale.US keeps the digits ASCII.
        // The same three colors return the cached list for as long as it is still reachable.
        String indexKey = String.format(Locale.US, "%d-%d-%d", inactiveColor, focusedColor, disabledColor);
        WeakReference<ColorStateList> colorStateListRef = this.colorStateListCache.get(indexKey);

        if (colorStateListRef != null) {
            ColorStateList colorStateList = colorStateListRef.get();

            if (colorStateList != null) {
                return colorStateList;
            }
        }

        // Disabled is listed first, so a disabled view that is pressed still shows disabledColor.
        int[][] colorStateListStates = new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_pressed},
                StateSet.WILD_CARD
        };

        int[] colorStateListIntValues = new int[]{
                disabledColor,
                focusedColor,
                inactiveColor
        };

        ColorStateList colorStateList = new ColorStateList(colorStateListStates, colorStateListIntValues);
        // A new list replaces any cleared weak reference stored under the same key.
        this.colorStateListCache.put(indexKey, new WeakReference<ColorStateList>(colorStateList));

        return colorStateList;
    }

    public final ColorStateList createNamedColorStateList(String baseProperty, String focusedProperty, String disabledProperty) {
        // Null names, or names absent from colorValues, resolve to 0.
        return this.createColorStateList(getColorValue(baseProperty),
                                        getColorValue(focusedProperty),
                                        getColorValue(disabledProperty));
    }

    /**
     * Returns 0, fully transparent, for null or unknown names; createSelectionColorStateList
     * treats that 0 as an absent state.
     */
    public final int getColorValue(String property) {
        if (property != null) {
            if (this.colorValues.containsKey(property)) {
                return this.colorValues.get(property);
            }
        }

        return 0;
    }

    /**
     * A zero pressed or selected color counts as absent. With both colors set, the entries are
     * pressed, selected, focused (pressed color), then inactive. With only pressed, pressed and
     * focused both show it. With only selected, the entries are selected then inactive. With
     * neither, every state shows the inactive color.
     */
    public final ColorStateList createSelectionColorStateList(int inactiveColor, int pressedColor, int selectedColor) {
        String indexKey = String.format(Locale.US, "%d-%d-%d-%d", inactiveColor, pressedColor, selectedColor, pressedColor);
        WeakReference<ColorStateList> colorStateListRef = this.colorStateListCache.get(indexKey);

        if (colorStateListRef != null) {
            ColorStateList colorStateList = colorStateListRef.get();

            if (colorStateList != null) {
                return colorStateList;
            }
        }

        int[][] colorStateListStates = null;
        int[] colorStateListIntValues = null;

        if (pressedColor != 0) {
            if (selectedColor != 0) {
                if (pressedColor != 0) {
                    colorStateListStates = new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{android.R.attr.state_selected},
                            new int[]{android.R.attr.state_focused},
                            StateSet.WILD_CARD
                    };

                    colorStateListIntValues = new int[]{
                            pressedColor,
                            selectedColor,
                            pressedColor,
                            inactiveColor
                    };
                } else {
                    colorStateListStates = new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{android.R.attr.state_selected},
                            StateSet.WILD_CARD
                    };

                    colorStateListIntValues = new int[]{
                            pressedColor,
                            selectedColor,
                            inactiveColor
                    };
                }
            } else {
                if (pressedColor != 0) {
                    colorStateListStates = new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{android.R.attr.state_focused},
                            StateSet.WILD_CARD
                    };

                    colorStateListIntValues = new int[]{
                            pressedColor,
                            pressedColor,
                            inactiveColor
                    };
                } else {

                    colorStateListStates = new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            StateSet.WILD_CARD
                    };

                    colorStateListIntValues = new int[]{
                            pressedColor,
                            inactiveColor
                    };

                }
            }

        } else if (selectedColor != 0) {
            if (pressedColor != 0) {
                colorStateListStates = new int[][]{
                        new int[]{android.R.attr.state_selected},
                        new int[]{android.R.attr.state_focused},
                        StateSet.WILD_CARD
                };

                colorStateListIntValues = new int[]{
                        selectedColor,
                        pressedColor,
                        inactiveColor

                };
            } else {
                colorStateListStates = new int[][]{
                        new int[]{android.R.attr.state_selected},
                        StateSet.WILD_CARD
                };

                colorStateListIntValues = new int[]{
                        selectedColor,
                        inactiveColor
                };

            }

        } else if (pressedColor != 0) {
            colorStateListStates = new int[][]{
                    new int[]{android.R.attr.state_focused},
                    StateSet.WILD_CARD
            };

            colorStateListIntValues = new int[]{
                    pressedColor,
                    inactiveColor
            };

        } else {
            colorStateListStates = new int[][]{
                    StateSet.WILD_CARD
            };

            colorStateListIntValues = new int[]{
                    inactiveColor
            };

        }

        ColorStateList colorStateList = new ColorStateList(colorStateListStates, colorStateListIntValues);
        this.colorStateListCache.put(indexKey, new WeakReference<ColorStateList>(colorStateList));

        return colorStateList;
    }

    public final ColorStateList createSingleColorStateList(String baseProperty) {
        // The focused and three-state names are null and resolve to 0, so the result holds only
        // the inactive color.
        return this.createTwoStateColorStateList(baseProperty, null);
    }

    public final ColorStateList createTwoStateColorStateList(String baseProperty, String focusedProperty) {
        return this.createThreeStateColorStateList(baseProperty, focusedProperty, null);
    }

    /**
     * The second and third names supply the pressed and selected colors; a null or unknown name
     * gives 0, which drops that state.
     */
    public final ColorStateList createThreeStateColorStateList(String inactiveProperty, String totalStateProperty, String threeStateProperty) {
        if(inactiveProperty == null) {
            return null;
        }

        int inactive = getColorValue(inactiveProperty);
        int pressed = getColorValue(totalStateProperty);
        int selected = getColorValue(threeStateProperty);

        return this.createSelectionColorStateList(inactive, pressed, selected);
    }

    /**
     * Pressed, selected and focused show the color at half alpha, so an opaque color gives alpha
     * 127 in those states. If the color is 0, the half color is also 0 and only the wildcard entry
     * remains.
     */
    public final ColorStateList createDisabledColorStateList(String property) {
        int color = getColorValue(property);
        int halfAlpha = halveAlpha(color);

        return this.createSelectionColorStateList(color, halfAlpha, halfAlpha);
    }

    /**
     * Alpha is scaled by pcent and rounded rather than truncated as in halveAlpha: 255 at 0.5
     * gives 128. pcent is not clamped, so values outside 0 to 1 give alpha outside 0 to 255.
     */
    public int withAlpha(int color, float pcent) {
        return Color.argb(Math.round(Color.alpha(color) * pcent), Color.red(color), Color.green(color), Color.blue(color));
    }

    public int withAlphaByName(String colorProperty, float pcent) {
        // An unknown name gives 0, which stays 0 at any percentage.
        return withAlpha(getColorValue(colorProperty), pcent);
    }

}
