package axis.custom.allmenu;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

/**
 * Exactly one of mainMenu and titleMenu is set, chosen by the constructor. A title group is given
 * an empty group title.
 */
public class MenuGroup extends ExpandableGroup<NewSubMenu> {

    private final NewMainMenu mainMenu;
    private final TitleMenu titleMenu;


    public MenuGroup(String title, NewMainMenu mainMenu, List<NewSubMenu> items) {
        super(title, items);
        this.mainMenu = mainMenu;
        this.titleMenu = null;
    }

    public MenuGroup(TitleMenu titleMenu, List<NewSubMenu> items) {
        super("", items);
        this.mainMenu = null;
        this.titleMenu = titleMenu;
    }

    public NewMainMenu getMainMenu() {
        return mainMenu;
    }

    public TitleMenu getTitleMenu() {
        return titleMenu;
    }
}
