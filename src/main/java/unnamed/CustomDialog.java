/*
 * The Builder keeps a context and a view until create(), which builds the dialog, drops its title
 * and sets the view as content. The dialog comes back unshown, so the caller still has to call
 * show().
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

// A dialog with no frame or title of its own: it shows just the view it is built with.
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private View view;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            // This must precede setContentView, because Android throws if a window feature is
            // requested after content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            return dialog;
        }
    }
}
