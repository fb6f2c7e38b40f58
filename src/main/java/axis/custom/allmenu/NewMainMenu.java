/*
 * Model for a main menu header that can travel in a Parcel. The parcel constructor and
 * writeToParcel must keep the same field order: name, oriName, then isExpandable as one byte.
 */
package axis.custom.allmenu;

import android.os.Parcel;
import android.os.Parcelable;

public class NewMainMenu implements Parcelable {
    public String name;
    public String oriName;
    /**
     * The public constructor leaves this false; the parcel constructor restores the written value.
     */
    public boolean isExpandable = false;

    protected NewMainMenu(Parcel in) {
        name = in.readString();
        oriName = in.readString();
        isExpandable = in.readByte() != 0;
    }

    public NewMainMenu(String name, String oriName) {
        this.name = name;
        this.oriName = oriName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(oriName);
        dest.writeByte((byte) (isExpandable ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewMainMenu> CREATOR = new Creator<NewMainMenu>() {
        @Override
        public NewMainMenu createFromParcel(Parcel in) {
            return new NewMainMenu(in);
        }

        @Override
        public NewMainMenu[] newArray(int size) {
            return new NewMainMenu[size];
        }
    };
}
