package axis.form.customs;

import axis.core.view.axView;

import com.elvafen.main.RunningApp;

/** Opens a screen form of the running app where its menu entry puts it: in the main view, as Screen.changeMainView does. */
final class Screens {
    private Screens() {
    }

    static axView open(String formName) throws InterruptedException {
        RunningApp.main().attachForm(RunningApp.main().getViewKey(2), formName);
        RunningApp.until(() -> formName.equals(RunningApp.formAt(2)));
        return RunningApp.view(2);
    }
}
