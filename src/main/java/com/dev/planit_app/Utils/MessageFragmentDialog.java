package com.dev.planit_app.Utils;

import android.support.v4.app.DialogFragment;

/**
 * Message dialog fragment. LoginActivity only declares a field of this type.
 */
public class MessageFragmentDialog extends DialogFragment {
}
