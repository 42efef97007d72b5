package com.evdarex.uikit.view;

public interface VerificationAction {

    interface OnVerificationCodeChangedListener {
        void onVerCodeChanged(CharSequence s, int start, int before, int count);

        /**
         * Called when all digits have been entered.
         */
        void onInputCompleted(CharSequence s);
    }
}
