package com.lorverio.videoconsultation.Utilities;

import com.lorverio.babycare.Async.Util.APIConstant;

/**
 * The video consultation's helpers; progressDialogDismiss is the one of babycare's APIConstant.
 */
public class Constant extends APIConstant {
}
