/*
 * Builds filters through GPUImageFilterTools.createFilterForType and drives FilterAdjuster on
 * them. Private filter fields are read through reflection to check which class each type gives and
 * how a percentage is mapped and clamped onto each filter's strength.
 */
package com.ixleren;

import static com.ixleren.GPUImageFilterTools.FilterType.*;
import static org.junit.Assert.*;

import com.ixleren.GPUImageFilterTools.FilterAdjuster;
import com.ixleren.GPUImageFilterTools.FilterType;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GPUImageFilterToolsTest {
    private static GPUImageFilter make(FilterType t) {
        return GPUImageFilterTools.createFilterForType(RuntimeEnvironment.getApplication(), t);
    }

    private static float field(GPUImageFilter f, String name) {
        // Reads the field as a Number, so one helper serves both integer and float strengths.
        return ReflectionHelpers.<Number>getField(f, name).floatValue();
    }

    @Test
    public void everyTypeWithATileGivesItsOwnClass() {
        Set<Class<?>> classes = new HashSet<>();
        // Seven types are left out, and the remaining types must give 29 different classes, none
        // of them the plain base filter.
        for (FilterType t : EnumSet.complementOf(EnumSet.of(NONE, CARTOON2, CARTOON3, CARTOON4, BRIGHTNESS, BLEND_DISSOLVE, EXPOSURE))) {
            classes.add(make(t).getClass());
        }
        assertEquals(29, classes.size());
        assertFalse(classes.contains(GPUImageFilter.class));
        // The colour-dodge blend comes with its second input bitmap already set.
        assertNotNull(((GPUImageTwoInputFilter) make(BLEND_COLOR_DODGE)).getBitmap());
    }

    @Test
    public void adjusterMapsClampedPercentOntoEachFiltersStrength() {
        GPUImageFilter posterize = make(POSTERIZE);
        new FilterAdjuster(posterize).adjust(0);
        // Posterize maps 0 to 50 colour levels. 255 is clamped to 100, which maps to 2 levels.
        assertEquals(50f, field(posterize, "mColorLevels"), 0);
        new FilterAdjuster(posterize).adjust(255); // the bar goes to 255: clamped to 100
        assertEquals(2f, field(posterize, "mColorLevels"), 0);

        GPUImageFilter inkwell = make(I_INKWELL);
        new FilterAdjuster(inkwell).adjust(30);
        assertEquals(0.3f, field(inkwell, "mIntensity"), 1e-4);
        GPUImageFilter dissolve = make(BLEND_DISSOLVE);
        new FilterAdjuster(dissolve).adjust(-5);
        // Inkwell takes the percent as a fraction, so 30 gives 0.3. Dissolve clamps -5 up to 0,
        // which gives a mix of 0.
        assertEquals(0f, field(dissolve, "mMix"), 1e-4);

        // A filter with no strength, or a null filter, must be accepted without throwing.
        new FilterAdjuster(make(GRAYSCALE)).adjust(50); // no strength: nothing happens
        new FilterAdjuster(null).adjust(50);
    }
}
