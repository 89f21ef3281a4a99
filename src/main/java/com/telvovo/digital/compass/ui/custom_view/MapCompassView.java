/*
 * A subclass that adds nothing to MainCompassView's sensor handling, plus an empty nested
 * interface. Constructing one sets AppConstant.IS_SENSOR just as the parent does.
 */
package com.telvovo.digital.compass.ui.custom_view;

import android.content.Context;

import com.telvovo.digital.compass.common.transfer.ControlBalance;
import com.telvovo.digital.compass.common.transfer.UpdateViewCompass;

/**
 * The compass of the map screen: the same readings as MainCompassView.
 */
public class MapCompassView extends MainCompassView {

    public MapCompassView(Context context, UpdateViewCompass updateViewCompass, ControlBalance controlBalance) {
        super(context, updateViewCompass, controlBalance);
    }

    /**
     * Implemented by the screen that holds the map's search text.
     */
    public interface EditText {
    }
}
