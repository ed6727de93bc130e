package com.rendalix.car.public_welfare_message;

/**
 * Implemented by the activity that hosts CommentDialogFragment: the dialog reads the draft from
 * it and hands the sent text back.
 */
public interface DialogFragmentDataCallback {

    String getCommentText();

    void setCommentText(String commentText);
}
