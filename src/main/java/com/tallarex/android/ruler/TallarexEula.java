package com.tallarex.android.ruler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * First-run licence agreement. Until it is accepted every start asks again; once accepted, the
 * first-run screen-size dialog follows while AndroidRuler.isFirstTelent is set.
 */
public class TallarexEula {
	private static final String PREFERENCES_EULA = "eula";
	private static final String PREFERENCE_EULA_ACCEPTED = "eula.accepted";

	public static void show(final Activity activity) {
		final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_EULA,
				Activity.MODE_PRIVATE);
		if (preferences.getBoolean(PREFERENCE_EULA_ACCEPTED, false)) {
			showFirstRunSetting();
			return;
		}
		// Not cancelable: only Accept or Refuse leaves the agreement.
		new AlertDialog.Builder(activity).setTitle(R.string.eula_title)
				.setMessage(R.string.Eula_Content).setCancelable(false)
				.setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						preferences.edit().putBoolean(PREFERENCE_EULA_ACCEPTED, true).commit();
						showFirstRunSetting();
					}
				})
				.setNegativeButton(R.string.eula_refuse, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).show();
	}

	private static void showFirstRunSetting() {
		if (AndroidRuler.isFirstTelent)
			AndroidRuler.onSettingDialog();
	}
}
