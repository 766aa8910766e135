/*
 * Callback that reports, as one boolean, whether a task succeeded.
 */
package com.cylerex.fcsocial.common;

public  interface OnTaskComplete {
    void onSuccess(boolean success);
}
