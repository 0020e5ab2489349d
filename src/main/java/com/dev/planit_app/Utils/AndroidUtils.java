package com.dev.planit_app.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Patterns;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Checks and dialogs shared by the screens.
 */
public class AndroidUtils {

	public static boolean isEmailValid(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Returns true when the number is NOT valid: callers show their "valid mobile" error on true.
	 * A valid number is 6 to 15 characters that read as a phone number, e.g. "5551234".
	 */
	public static boolean isValidPhone(String phone) {
		return phone.length() < 6 || phone.length() > 15 || !Patterns.PHONE.matcher(phone).matches();
	}

	/**
	 * Shows the server's message in an error dialog that only dismisses.
	 */
	public static void showErrorDialog(String message, Context context) {
		SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
		mSweetAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#FF4081"));
		mSweetAlertDialog.setTitleText("Error");
		mSweetAlertDialog.setContentText(message);
		mSweetAlertDialog.setCancelable(true);
		mSweetAlertDialog.show();
	}

	/**
	 * Confirming closes the given activity, so the user leaves the screen only after
	 * acknowledging.
	 */
	public static void normalDialogClose(final Activity context, String title, String message) {
		new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
				.setTitleText(title)
				.setContentText(message)
				.setConfirmText("Ok")
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismissWithAnimation();
						context.finish();
					}
				})
				.show();
	}
}
