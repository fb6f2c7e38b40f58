/*
 * Shows deposit-account cards from a list of tab-separated strings and expands at most one card at
 * a time. Each string holds an icon file, logo file, account number, account name, bank, note and
 * intro text, in that order. currentPosition marks the expanded card: it starts at 0, so the first
 * card opens expanded, and -1 means none is expanded. Tapping a card's header toggles it and
 * refreshes the whole list. The copy icon puts the shown account number on the clipboard and shows
 * a toast.
 */
package axis.form.customs.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import axis.common.AxisLanguage;

import com.elvafen.R;
import com.elvafen.main.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CashDepositAdapter extends RecyclerView.Adapter<CashDepositAdapter.MyViewHolder> {

    /**
     * Each entry is one card; fields are separated by tab characters.
     */
    private List<String> cashDepositList;
    private Context m_pContext;

    /**
     * Adapter position of the expanded card, or -1 when every card is collapsed.
     */
    private int currentPosition = 0;

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        TextView intro;
        TextView acc;
        TextView accVal;
        TextView name;
        TextView nameVal;
        TextView bank;
        TextView bankVal;
        TextView note;
        TextView noteVal;
        ImageView updownIcon;
        ImageView icon;
        ImageView logo;
        ImageView copyAccNum;
        LinearLayout firstLayout;
        LinearLayout secondLayout;


        /**
         * Fixed labels are translated once per holder; the intro text set here is replaced on bind
         * when the row has all seven fields.
         */
        MyViewHolder(View view){
            super(view);
            view.setOnClickListener(this);
            title = view.findViewById(R.id.titleTextView);
            intro = view.findViewById(R.id.introTextView);
            acc = view.findViewById(R.id.accNumTextView);
            accVal = view.findViewById(R.id.accNumValTextView);
            name = view.findViewById(R.id.accNamTextView);
            nameVal = view.findViewById(R.id.accNameValTextView);
            bank = view.findViewById(R.id.accBankTextView);
            bankVal = view.findViewById(R.id.bankValTextView);
            note = view.findViewById(R.id.noteTextView);
            noteVal = view.findViewById(R.id.noteValTextView);
            updownIcon = view.findViewById(R.id.iconUpDown);
            icon = view.findViewById(R.id.depositIcon);
            logo = view.findViewById(R.id.depositLogo);
            copyAccNum = view.findViewById(R.id.iconAccCopy);
            firstLayout = view.findViewById(R.id.firstLinearLayout);
            secondLayout = view.findViewById(R.id.secondLinearLayout);

            title.setText(AxisLanguage.getInstance(m_pContext).translate("Deposit cash"));
            intro.setText(AxisLanguage.getInstance(m_pContext).translate("You can deposit money to Securities account via online internet banking or at bank counter with the below information."));
            acc.setText(AxisLanguage.getInstance(m_pContext).translate("Account Number"));
            name.setText(AxisLanguage.getInstance(m_pContext).translate("Account Name"));
            bank.setText(AxisLanguage.getInstance(m_pContext).translate("Beneficiary Bank"));
            note.setText(AxisLanguage.getInstance(m_pContext).translate("Note"));
        }

        @Override
        public void onClick(View v) {

        }
    }

    public CashDepositAdapter(List<String> cashDepositList, Context context) {
        this.cashDepositList = cashDepositList;
        this.m_pContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cash_deposit, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A row like "a.png\tb.png\t123\tName\tBank\tNote\tIntro" splits into seven fields. split
        // drops trailing empty fields, so a row ending in empty fields yields fewer than seven.
        String[] data = cashDepositList.get(position).split("\t");
        // A row with fewer than seven fields leaves the recycled holder showing whatever it held
        // before.
        if (data.length >= 7) {
            holder.icon.setImageBitmap(getBitmap(m_pContext, data[0].trim()));
            holder.logo.setImageBitmap(getBitmap(m_pContext, data[1].trim()));
            holder.accVal.setText(AxisLanguage.getInstance(m_pContext).translate(data[2].trim()));
            holder.nameVal.setText(AxisLanguage.getInstance(m_pContext).translate(data[3].trim()));
            holder.bankVal.setText(AxisLanguage.getInstance(m_pContext).translate(data[4].trim()));
            holder.noteVal.setText(AxisLanguage.getInstance(m_pContext).translate(data[5].trim()));
            holder.intro.setText(AxisLanguage.getInstance(m_pContext).translate(data[6].trim()));
        }

        if (currentPosition == position && currentPosition != -1) {

            holder.secondLayout.setVisibility(View.VISIBLE);
            holder.updownIcon.setImageResource(R.drawable.icon_up);
        }
        else {

            holder.secondLayout.setVisibility(View.GONE);
            holder.updownIcon.setImageResource(R.drawable.icon_down);
        }

        // Listeners are set again on each bind and read holder.getLayoutPosition() at click time,
        // not the bound position.
        holder.firstLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the expanded card collapses it; tapping any other card moves the
                // expansion there.
                if (currentPosition == holder.getLayoutPosition())
                    currentPosition = -1;
                else
                    currentPosition = holder.getLayoutPosition();

                // A full refresh is used so the card that was expanded before is rebound and
                // collapses too.
                notifyDataSetChanged();
            }
        });

        holder.copyAccNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the text as displayed, which is the translated form of the account number
                // field.
                MainActivity.getMainInterface().copyClipboard(holder.accVal.getText().toString());
                MainActivity.getMainInterface().showCustomToast("", AxisLanguage.getInstance(m_pContext).translate("Copied account number"), "" , "");
            }
        });


    }

    @Override
    public int getItemCount() {
        return cashDepositList.size();
    }

    /**
     * Looks for images/<name> under the full resource path first, and falls back to the bundled
     * assets. It returns null if neither can be opened or decoded, and a null bitmap clears the
     * ImageView.
     */
    private Bitmap getBitmap(Context context, String strIcon) {
        Bitmap bitmap = null;
        File file;

        file = new File(MainActivity.getFullResourcePath(context) + "images/" + strIcon);
        InputStream is;
        if (file.exists()) {
            try {
                is = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else {
            try {
                is = context.getAssets().open("images/" + strIcon);
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
