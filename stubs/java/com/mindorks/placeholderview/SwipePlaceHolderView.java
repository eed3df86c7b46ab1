// Stand-in for PlaceHolderView's SwipePlaceHolderView: a deck of cards, each inflated from its
// resolver's @Layout with the @View fields set and @Resolve called. A horizontal drag of more than a
// third of the width removes the top card and calls its @SwipeOut (left) or @SwipeIn (right); a
// shorter one puts it back and calls @SwipeCancelState.
package com.mindorks.placeholderview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.mindorks.placeholderview.annotations.Layout;
import com.mindorks.placeholderview.annotations.Resolve;
import com.mindorks.placeholderview.annotations.swipe.SwipeCancelState;
import com.mindorks.placeholderview.annotations.swipe.SwipeIn;
import com.mindorks.placeholderview.annotations.swipe.SwipeOut;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SwipePlaceHolderView extends FrameLayout {

    private float downX;

    public SwipePlaceHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Puts the resolver's card at the end of the deck, under the cards already there. */
    public void addView(Object resolver) {
        View card = LayoutInflater.from(getContext())
                .inflate(resolver.getClass().getAnnotation(Layout.class).value(), this, false);
        try {
            for (Field field : resolver.getClass().getDeclaredFields()) {
                com.mindorks.placeholderview.annotations.View id =
                        field.getAnnotation(com.mindorks.placeholderview.annotations.View.class);
                if (id != null) {
                    field.setAccessible(true);
                    field.set(resolver, card.findViewById(id.value()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        card.setTag(resolver);
        super.addView(card, 0);
        call(resolver, Resolve.class);
    }

    private static void call(Object resolver, Class<? extends Annotation> annotation) {
        for (Method method : resolver.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(annotation)) {
                try {
                    method.setAccessible(true);
                    method.invoke(resolver);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View card = getChildAt(getChildCount() - 1);
        if (card == null) {
            return false;
        }
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                card.setTranslationX(dx);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 3f) {
                    // The card is removed at once in this stub, with no fly-off animation, while
                    // the library animates a swiped card off the screen.
                    removeView(card);
                    call(card.getTag(), dx < 0 ? SwipeOut.class : SwipeIn.class);
                } else {
                    card.setTranslationX(0);
                    call(card.getTag(), SwipeCancelState.class);
                }
                return true;
            default:
                return false;
        }
    }
}
