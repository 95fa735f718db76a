package app.ui;

import com.teldatix.afealertpro.R;

/**
 * Attribute arrays that custom views read from their layout XML. Each one is the declare-styleable
 * of the same name in res/values/attrs.xml.
 */
public class Styleables {
    /**
     * NotationView: index 0 notationColor, 1 notationSize, 2 notationType.
     */
    public static final int[] NotationView = R.styleable.NotationView;
}
