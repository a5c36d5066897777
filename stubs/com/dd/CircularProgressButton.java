// Stand-in for com.dd.CircularProgressButton (dmytrodanylyk circular-progress-button, not served):
// a Button that keeps the progress value and shows it as text.
package com.dd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CircularProgressButton extends Button {

    private int progress;
    private boolean indeterminate;
    private CharSequence idleText;

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        idleText = getText();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * -1 error, 0 idle, 1..99 in progress, 100 complete.
     */
    public void setProgress(int progress) {
        // The library draws 1..99 as a ring and shows set error and complete texts; this stub only
        // rewrites the button text.
        this.progress = progress;
        if (progress == -1) {
            setText(idleText + " !");
        } else if (progress == 0) {
            setText(idleText);
        } else if (progress == 100) {
            setText("\u2713");
        } else {
            setText(indeterminate ? "..." : progress + "%");
        }
    }

    public void setIndeterminateProgressMode(boolean indeterminate) {
        this.indeterminate = indeterminate;
        setProgress(progress);
    }
}
