/*
 * Model for a sub menu shown as a child row. It can be parceled, and its switch state is tied to a
 * stored value keyed by saveKey. The public constructor reads that value through getSaveData,
 * which writes a default of "1" when nothing is stored or the value is longer than one character,
 * so a new key starts switched on.
 */
package axis.custom.allmenu;

import android.os.Parcel;
import android.os.Parcelable;

import axis.common.util.axRepository;

import com.elvafen.main.MainInterface;

public class NewSubMenu implements Parcelable {
    /**
     * Compared with equals or equalsIgnoreCase to match the same entry across groups.
     */
    public String strMenuIdx;
    public String type;
    public int groupIdx;

    public boolean first = false;
    public boolean focus = false;
    public boolean isFavorite = false;
    public boolean switchOn = false;
    public String saveKey;
    public String icon;


    /**
     * Reads fields in exactly the order writeToParcel writes them; switchOn comes from the parcel,
     * not from storage.
     */
    protected NewSubMenu(Parcel in) {
        strMenuIdx = in.readString();
        type = in.readString();
        groupIdx = in.readInt();
        first = in.readByte() != 0;
        focus = in.readByte() != 0;
        isFavorite = in.readByte() != 0;
        switchOn = in.readByte() != 0;
        saveKey = in.readString();
        icon = in.readString();
    }

    /**
     * saveKey must be non-null, and an empty key skips storage and leaves switchOn false. Example:
     * a stored "0" keeps it off, while nothing stored saves "1" and turns it on. A stored
     * non-digit character makes Integer.parseInt throw.
     */
    public NewSubMenu(String strMenuIdx, String type, int groupIdx, String saveKey, String icon) {
        this.strMenuIdx = strMenuIdx;
        this.type = type;
        this.groupIdx = groupIdx;
        this.saveKey = saveKey;

        if (saveKey.length() > 0 && Integer.parseInt(this.getSaveData()) > 0)
            switchOn = true;

        this.icon = icon;
    }

    /**
     * Writes value to the repository entry addressed by "SAVE_KEY", "PUSH" and saveKey, the same
     * entry that getSaveData reads.
     */
    public void setSaveData(String value) {
        axRepository.getInstance(MainInterface.RESOURCE_FOLDER_NAME).setValue("SAVE_KEY", "PUSH", saveKey, value);
    }

    public String getSaveData() {
        String push = axRepository.getInstance(MainInterface.RESOURCE_FOLDER_NAME).getValue("SAVE_KEY", "PUSH", saveKey);
        if (push == null || push.length() > 1) {
            setSaveData("1");
            return "1";
        }
        return push;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(strMenuIdx);
        dest.writeString(type);
        dest.writeInt(groupIdx);
        dest.writeByte((byte) (first ? 1 : 0));
        dest.writeByte((byte) (focus ? 1 : 0));
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeByte((byte) (switchOn ? 1 : 0));
        dest.writeString(saveKey);
        dest.writeString(icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewSubMenu> CREATOR = new Creator<NewSubMenu>() {
        @Override
        public NewSubMenu createFromParcel(Parcel in) {
            return new NewSubMenu(in);
        }

        @Override
        public NewSubMenu[] newArray(int size) {
            return new NewSubMenu[size];
        }
    };
}
