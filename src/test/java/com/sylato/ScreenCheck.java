/*
 * Walks a laid-out view tree in window coordinates and reports, for each shown control or text, a
 * string of tags (ZERO, OFF, COVERED, BLANK, SAMECOLOUR), plus OVERLAP for pairs of texts whose
 * rectangles meet. faults drives walk, which carries a clip rectangle down the tree and collects
 * the non-empty texts; a pairwise pass over those texts then finds overlaps. target replays how a
 * touch is handed down, top child first, and ScreenWalkTest uses it for its own touch check. rect
 * and name give every report its position and label, and nothing is kept between calls.
 */
package com.sylato;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.util.ReflectionHelpers;

/**
 * Where each shown view of a window lies, and what a user meets there: a control (a view with a click listener, a
 * field, a switch that takes a touch) or a text that is 0 px, off the window (a scrolling view's content counts as reachable), a control
 * whose middle a touch does not reach (another view takes it), a control with nothing drawn, a text in its
 * background's colour, or two texts over each other.
 */
final class ScreenCheck {

    private ScreenCheck() {
    }

    /** The faults of the window under root; with lines != null, one line a shown view with an id or a text, too. */
    static List<String> faults(View root, List<String> lines) {
        // The first clip is the root's size from 0,0, which matches rect's window coordinates when
        // root is the window's top view, as the callers pass it.
        List<String> faults = new ArrayList<>();
        List<View> texts = new ArrayList<>();
        walk(root, root, new Rect(0, 0, root.getWidth(), root.getHeight()), faults, lines, texts);
        // Each place is computed once, so the pair loop below does not ask every view for its
        // location again.
        List<Rect> places = new ArrayList<>();
        for (View text : texts) {
            places.add(rect(text));
        }
        // walk adds texts in pre-order, so an ancestor always comes before its descendants;
        // checking only whether i is j's ancestor therefore covers both directions. With three
        // texts the pairs are (0,1), (0,2) and (1,2).
        for (int i = 0; i < texts.size(); i++) {
            for (int j = i + 1; j < texts.size(); j++) {
                Rect a = places.get(i), b = places.get(j);
                if (Rect.intersects(a, b) && !isAncestor(texts.get(i), texts.get(j))) {
                    // The position reported is the second text's top-left corner.
                    faults.add(name(texts.get(i)) + " \"" + ((TextView) texts.get(i)).getText() + "\" and " + name(texts.get(j)) + " \""
                            + ((TextView) texts.get(j)).getText() + "\" at " + b.left + "," + b.top + ": OVERLAP");
                }
            }
        }
        return faults;
    }

    /**
     * A hidden view ends the walk for its whole subtree, so nothing under a GONE or INVISIBLE
     * parent is reported, listed or overlap-checked; clip is the window area where a view's middle
     * counts as on screen.
     */
    private static void walk(View root, View view, Rect clip, List<String> faults, List<String> lines, List<View> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        Rect r = rect(view);
        // A plain clickable view with no click listener is not a control; a CompoundButton counts
        // only while it is clickable.
        boolean control = view.hasOnClickListeners() || view instanceof EditText || view instanceof CompoundButton && view.isClickable();
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        // A 0-px text is still checked for ZERO below, but it is kept out of the overlap list.
        boolean empty = r.width() == 0 || r.height() == 0;
        // Tags are appended with a leading space, so an empty string means no fault and the tags
        // read straight after the colon.
        String fault = "";
        if (text && !empty) {
            texts.add(view);
        }
        // A 0-px group whose children are all hidden is skipped as folded away; any other 0-px
        // control or text gets ZERO.
        if ((control || text) && !(empty && collapsed(view))) {
            if (empty) {
                fault += " ZERO";
            } else if (!clip.contains(r.centerX(), r.centerY())) {
                fault += " OFF";
            } else if (control) {
                View hit = target(root, r.centerX(), r.centerY());
                if (hit != null && hit != view && !isAncestor(view, hit)) {
                    fault += " COVERED(by " + name(hit) + ")";
                }
            }
            // BLANK and SAMECOLOUR are tested even for a view already marked ZERO or OFF, so one
            // entry can carry several tags.
            if (control && !drawn(view)) {
                fault += " BLANK";
            }
            // background gives -1 when nothing plain lies behind, and colour can never give -1
            // because it masks to 24 bits, so an unknown background never matches.
            if (text && colour(((TextView) view).getCurrentTextColor()) == background(view)) {
                fault += " SAMECOLOUR";
            }
        }
        // With lines given, a view with an id or a text is listed whether or not it has faults,
        // which makes the list a layout dump.
        if (lines != null && (view.getId() != View.NO_ID || text)) {
            lines.add(name(view) + " " + r.left + "," + r.top + " " + r.width() + "x" + r.height()
                    + (text ? " \"" + ((TextView) view).getText() + "\"" : "") + fault);
        }
        if (!fault.isEmpty()) {
            faults.add(name(view) + (text ? " \"" + ((TextView) view).getText() + "\"" : "") + " at " + r.left + "," + r.top + " " + r.width() + "x" + r.height() + ":" + fault);
        }
        if (view instanceof ViewGroup) {
            // A scrolling view's content is reached by scrolling: its children are held only to the content's bounds.
            boolean scrolls = view instanceof ScrollView || view instanceof HorizontalScrollView || view instanceof AbsListView
                    || view.getClass().getName().contains("RecyclerView") || view.getClass().getName().contains("ViewPager");
            // Rect.intersect leaves the rectangle unchanged when the two do not meet, hence the
            // explicit setEmpty: then every child's middle falls outside and the child is OFF.
            Rect inner = new Rect(r);
            if (!scrolls && !inner.intersect(clip)) {
                inner.setEmpty();
            }
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // A scroller's child gets its own rectangle as clip, so its middle always lies
                // inside and it is never OFF, however far it is scrolled.
                walk(root, group.getChildAt(i), scrolls ? rect(group.getChildAt(i)) : inner, faults, lines, texts);
            }
        }
    }

    /** The view that a touch at (x, y) of the window goes to, as the views hand a touch down: the top child first. */
    static View target(View view, int x, int y) {
        // A hidden view, or one whose rectangle misses the point, takes no touch, and its children
        // are not asked either.
        if (view.getVisibility() != View.VISIBLE || !rect(view).contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are asked last first, since a later child is drawn on top; the first one
            // that takes the touch wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View hit = target(group.getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        // A touch listener has no public getter, so it is read by reflection; mListenerInfo stays
        // null until some listener is set, hence the null check.
        Object listeners = ReflectionHelpers.getField(view, "mListenerInfo");
        boolean touched = listeners != null && ReflectionHelpers.getField(listeners, "mOnTouchListener") != null;
        // A view whose children all declined keeps the touch only if it is clickable,
        // long-clickable, has a touch listener, is a list, or is a ScrollView with content; null
        // hands the decision back to its parent.
        return view.isClickable() || view.isLongClickable() || touched || view instanceof AbsListView
                || view instanceof ScrollView && ((ScrollView) view).getChildCount() > 0 ? view : null;
    }

    private static boolean isAncestor(View ancestor, View view) {
        // The climb stops at the view root, whose parent is not a View; a view is never its own
        // ancestor.
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    /** A group whose children are all hidden: it folds to nothing as they are hidden (a select box out of select mode). */
    private static boolean collapsed(View view) {
        // A leaf or an empty group is never collapsed, so a 0-px button or an empty container
        // still gets ZERO.
        if (!(view instanceof ViewGroup) || ((ViewGroup) view).getChildCount() == 0) {
            return false;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /** Whether the view or a shown child draws something: a text or hint, a picture, a background. */
    private static boolean drawn(View view) {
        // A hidden child draws nothing, so a control whose only content is hidden is BLANK.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // A fully transparent ColorDrawable is not a background; a TextView with a hint counts
        // even when it has no text, and an ImageView counts once it holds any drawable.
        if (view.getBackground() != null && !(view.getBackground() instanceof ColorDrawable && ((ColorDrawable) view.getBackground()).getAlpha() == 0)
                || view instanceof TextView && (((TextView) view).getText().length() > 0 || ((TextView) view).getHint() != null)
                || view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (drawn(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The colour behind the view: its own or the nearest ancestor's plain background (-1 when none is plain). */
    private static long background(View view) {
        // The first view upward that has any background decides. A ColorDrawable with alpha 0, or
        // any drawable without a plain colour, gives -1 through the last branch; only views with
        // no background at all are stepped over.
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            Drawable d = ((View) v).getBackground();
            if (d instanceof ColorDrawable && ((ColorDrawable) d).getAlpha() > 0) {
                return colour(((ColorDrawable) d).getColor());
            }
            if (d instanceof GradientDrawable && ((GradientDrawable) d).getColor() != null) {
                // getDefaultColor gives the fill for no particular state.
                return colour(((GradientDrawable) d).getColor().getDefaultColor());
            }
            if (d != null) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Keeps the RGB bits and drops alpha, so 0x80FF0000 and 0xFFFF0000 both give 0xFF0000, and a
     * half-transparent text matches a solid background of the same hue.
     */
    private static long colour(int argb) {
        return argb & 0xFFFFFFL;
    }

    /**
     * getLocationInWindow takes parents' scrolling into account; adding the laid-out size puts
     * every check in this one coordinate space.
     */
    static Rect rect(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /**
     * A missing resource entry makes the lookup throw, and the raw id number is used instead, as
     * in Button#12345; a view with no id gets the bare class name.
     */
    static String name(View view) {
        String id = "";
        try {
            id = view.getId() == View.NO_ID ? "" : "#" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException notNamed) {
            id = "#" + view.getId();
        }
        return view.getClass().getSimpleName() + id;
    }
}
