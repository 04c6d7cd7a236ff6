/*
 * Static factories returning a new solid drawable on each call: sky blue (0, 180, 255) or pure
 * red.
 */
package com.sylato.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

public class ColorDrawables {
  public static ColorDrawable blueDrawable() {
    return new ColorDrawable(Color.rgb(0, 180, 255));
  }

  public static ColorDrawable redDrawable() {
    return new ColorDrawable(Color.rgb(255, 0, 0));
  }
}
