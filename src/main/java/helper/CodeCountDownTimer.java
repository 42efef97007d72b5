package helper;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on a "get code" button: it is disabled and shows the seconds left, then offers the
 * code again.
 */
public class CodeCountDownTimer extends CountDownTimer {
    private final TextView view;
    private final CharSequence text;

    public CodeCountDownTimer(TextView view, long total, long step) {
        super(total, step);
        this.view = view;
        this.text = view.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setEnabled(false);
        view.setText((millisUntilFinished / 1000) + "s");
    }

    @Override
    public void onFinish() {
        view.setEnabled(true);
        view.setText(text);
    }
}
