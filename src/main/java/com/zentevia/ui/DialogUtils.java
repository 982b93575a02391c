package com.zentevia.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zentevia.R;

public class DialogUtils {

	/**
	 * A dialog with the title, the message and one OK button that calls the listener.
	 */
	public static AlertDialog buildShortMessageDialog(String message, String title,
			DialogInterface.OnClickListener onClickListener, Context context) {
		return new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(context.getString(R.string.ok), onClickListener)
				.create();
	}
}
