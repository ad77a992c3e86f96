/*
 * Shows a single-line text dialog on the Android UI thread. The result goes to a libGDX
 * TextInputListener through the launcher's postRunnable, so the listener runs on the game's side
 * rather than on the UI thread. OK reports the typed text. The Cancel button and the back key both
 * end in the one cancel listener.
 */
package ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.TorteRix.Utils.Application.QuarzoLauncher;
import com.badlogic.gdx.Input;

/**
 * Native text input dialog. The answer goes back to the listener on the game's thread.
 */
public class TextInputHelper {

    public static void showTextInput(final QuarzoLauncher launcher, final Input.TextInputListener listener, final String title, final String text, final String hint) {
        // Dialog views must be built on the UI thread, and the caller may be on the game thread.
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final EditText input = new EditText(launcher);
                input.setText(text);
                input.setHint(hint);
                input.setSingleLine();
                new AlertDialog.Builder(launcher)
                        .setTitle(title)
                        .setView(input)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The text is read here on the UI thread, before posting, so the
                                // game thread never touches the EditText.
                                final String value = input.getText().toString();
                                launcher.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.input(value);
                                    }
                                });
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // cancel() fires the OnCancelListener below, so the Cancel button
                                // and the back key report canceled through the same path.
                                dialog.cancel();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                launcher.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.canceled();
                                    }
                                });
                            }
                        })
                        .show();
            }
        });
    }
}
