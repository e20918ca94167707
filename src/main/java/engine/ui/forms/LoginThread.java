/*
 * Background thread that runs the login request through the listener's form, so the blocking
 * network call stays off the command callback.
 */
package engine.ui.forms;

class LoginThread extends Thread {
    final frmLoginListener listener;
    private final String oUid;
    private final String oPass;

    LoginThread(frmLoginListener listener, String uid, String pass) {
        this.listener = listener;
        oUid = uid;
        oPass = pass;
    }

    @Override
    public void run() {
        listener.frm.Login(oUid, oPass);
    }
}
