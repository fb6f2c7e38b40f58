/*
 * Shows a single styled TextView for a form object and lets script calls turn inline
 * @[text|type|link|color] markup into clickable, colored spans. The constructor first builds the
 * TextView at the rect's size, then applies colon-separated key=value settings from the layout
 * properties, so setProperties relies on m_pTextView already existing. Clicking a span that
 * carries a link stores the link in linkInText and raises event 101 through the form's event path,
 * after which lu_getLink returns that link. Most AxisForm data and grid methods are overridden to
 * do nothing or return neutral values.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLanguage;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;

import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AxCustomHighlightText extends AxisForm {


    private final Context m_pContext;
    private final Rect m_pRect;
    private static final String TAG = "***AxCustomHighlightText";
    /**
     * The one view this form shows; getView hands it to the parent, and every lu_ call acts on it.
     */
    TextView  m_pTextView;
    private String m_Text, m_Aligment;
    /**
     * Line count and the four paddings start at 1; the paddings hold raw values until
     * setProperties scales them to pixels through AxisLayout.
     */
    private int m_NumberOfLines = 1,m_PaddingTop = 1, m_PaddingRight =1, m_PaddingBottom = 1, m_PaddingLeft = 1;
    /**
     * Holds the link of the last clicked highlight span and stays empty until a click; lu_getLink
     * reads it.
     */
    private String linkInText = "";


    /**
     * Order matters: the TextView must exist before setProperties, which writes text, line limit,
     * alignment and styling into it.
     */
    public AxCustomHighlightText(Context context, fmProperties.foLayoutProperties props, Rect rect) {
        super(context, props, rect);
        m_pRect = rect;
        m_pContext = context;

        initializeLabelView(m_pContext);
        setProperties(props);
    }

    /**
     * Sizes the view to the form rect, anchored top-left, with vertical centering, no extra font
     * padding and an ellipsis at the end when text runs past the line limit.
     */
    private void initializeLabelView(Context context) {
        m_pTextView = new TextView(context);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(m_pRect.width(), m_pRect.height(), Gravity.LEFT|Gravity.TOP);
        m_pTextView.setLayoutParams(p);
        m_pTextView.setBackgroundColor(Color.TRANSPARENT);
        m_pTextView.setGravity(Gravity.CENTER_VERTICAL);
        m_pTextView.setIncludeFontPadding(false);
        m_pTextView.setEllipsize(TextUtils.TruncateAt.END);
        m_pTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
    }

    /**
     * Parses m_data as colon-separated key=value pairs, for example
     * Text=Hello:NumberOfLines=2:Aligment=center:MarginLeft=4. Pairs without '=' and unknown keys
     * are skipped. Because of the split, a Text value cannot contain ':', and only the part before
     * a second '=' is kept. Font, size, colors and padding are applied only when m_data is
     * non-empty.
     */
    private void setProperties(fmProperties.foLayoutProperties props) {
        if (props.m_data != null && props.m_data.length() > 0) {
            try {
                String[] p = props.m_data.split(":");
                for (String prop : p) {
                    String[] PostionProp = prop.split("=");
                    if (PostionProp.length > 1 ) {
                        switch (PostionProp[0]) {
                            case "Text":
                                m_Text = PostionProp[1];
                                Log.d(TAG, "m_Text: "+m_Text);
                                m_pTextView.setText(m_Text);
                                break;

                            case "NumberOfLines":
                                if (PostionProp[1] != null) {
                                    // A non-numeric value is logged and the previous count is kept.
                                    m_NumberOfLines = parseIntOrKeep(PostionProp[1], m_NumberOfLines);
                                }
                                Log.d(TAG, "m_NumberOfLines: "+m_NumberOfLines);
                                // A zero or negative count leaves the TextView's line limit
                                // unchanged.
                                if(m_NumberOfLines>0){
                                    m_pTextView.setMaxLines(m_NumberOfLines);
                                }
                                break;
                            case "Aligment":
                                if (PostionProp[1] != null) {
                                    m_Aligment = PostionProp[1];
                                }
                                Log.d(TAG, "m_Aligment: "+m_Aligment);
                                // Matching is case-sensitive: "center" and "right" are recognized,
                                // and any other value falls back to start alignment.
                                if( m_Aligment.equals("center")){
                                    m_pTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                } else if(m_Aligment.equals("right")){
                                    m_pTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                                } else {
                                    m_pTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                                }
                                break;

                            // The Margin keys feed the padding inside the TextView, not layout
                            // margins.
                            case "MarginLeft":
                                if (PostionProp[1] != null) {
                                    m_PaddingLeft = parseIntOrKeep(PostionProp[1], m_PaddingLeft);
                                }
                                break;
                            case "MarginTop":
                                if (PostionProp[1] != null) {
                                    m_PaddingTop = parseIntOrKeep(PostionProp[1], m_PaddingTop);
                                }
                                break;
                            case "MarginRight":
                                if (PostionProp[1] != null) {
                                    m_PaddingRight = parseIntOrKeep(PostionProp[1], m_PaddingRight);
                                }
                                break;
                            case "MarginBottom":
                                if (PostionProp[1] != null) {
                                    m_PaddingBottom = parseIntOrKeep(PostionProp[1], m_PaddingBottom);
                                }
                                break;

                        }
                    }
                }
                // Runs once after all pairs, so each padding is scaled exactly once whether or not
                // its key appeared, and the default of 1 is scaled too.
                m_PaddingTop = (int) AxisLayout.sharedLayout().convertToWidth(m_PaddingTop);
                m_PaddingRight = (int) AxisLayout.sharedLayout().convertToWidth(m_PaddingRight);
                m_PaddingBottom = (int) AxisLayout.sharedLayout().convertToWidth(m_PaddingBottom);
                m_PaddingLeft = (int) AxisLayout.sharedLayout().convertToWidth(m_PaddingLeft);

                m_pTextView.setTypeface(AxisFont.getInstance().getFont(props.m_fontName, props.m_fontStyle, props.m_fontSize));
                // The size is in scaled pixels, so it follows the system font scale setting.
                m_pTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (props.m_fontSize));
                m_pTextView.setTextColor((int) AxisColor.getColor(props.m_textColor));
                m_pTextView.setBackgroundColor((int) AxisColor.getColor(props.m_paintColor));
                m_pTextView.setPadding(m_PaddingLeft, m_PaddingTop, m_PaddingRight, m_PaddingBottom);

            } catch (NumberFormatException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the parsed integer, or the current value when the text is not a valid int, so one
     * bad entry does not stop the other settings. For example "12" gives 12, while "12px" keeps
     * the old value.
     */
    private static int parseIntOrKeep(String value, int current) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return current;
        }
    }

    /**
     * Sends the code to the form's event handler as a Message whose what field is the code; while
     * the form is in its wait state the event is dropped.
     */
    private void eventCall(int code){
        if(getWait()) {
            return;
        }
        Message msg = new Message();
        msg.what = code;
        this.OnObjectEvent(msg, this);
    }

    /**
     * Replaces each @[text|type|link|color] match with just its text and attaches a ClickableSpan
     * that colors the text, may underline it and handles clicks. The result becomes the view's
     * text, and LinkMovementMethod lets the spans receive taps.
     */
    private void setLinkInText(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        // Four reluctant groups are split on '|', and the closing ']' ends the match.
        Pattern pattern = Pattern.compile("@\\[(.*?)\\|(.*?)\\|(.*?)\\|(.*?)]");
        Matcher matcher = pattern.matcher(builder);
        while (matcher.find()) {
            // start and end refer to the current builder, because the matcher is rebuilt after
            // every edit.
            final int start = matcher.start();
            final int end = matcher.end();

            final String highlightText = Objects.requireNonNull(matcher.group(1), "text in highlight is null");
            final String typeTextHighlight = Objects.requireNonNull(matcher.group(2), "type in highlight is null");
            final String linkHighlight = matcher.group(3) != null ? matcher.group(3) : "";
            final String colorHighlight = matcher.group(4) != null ? matcher.group(4) : "240";

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Only a non-empty link other than "none" (in any case) counts. The link is
                    // stored before eventCall, so the event handler can already read it through
                    // lu_getLink.
                    if(linkHighlight != null &&  !"none".equalsIgnoreCase(linkHighlight) && !linkHighlight.isEmpty()){
                        linkInText = Uri.parse(linkHighlight).toString();
                        eventCall(101);
                        Log.d("***AxCustomLabel", "onClick: " +linkHighlight );
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    if(colorHighlight != null) {
                        // Six or more characters are read as a hex color with '#' added, so ff0000
                        // gives red. Shorter values are parsed as an integer and passed to
                        // AxisColor.getColor, for example the default 240.
                        if(colorHighlight.length()>=6){
                            ds.setColor(Color.parseColor("#" + colorHighlight.trim()));
                        } else {
                            long color = AxisColor.getColor(Integer.parseInt(colorHighlight.trim()));
                            ds.setColor((int)color);
                        }
                    } else{
                        ds.setColor(Color.BLUE);
                    }

                    // Types "U" and "HU" underline the span; every other type, including an empty
                    // one, is drawn without an underline.
                    switch (typeTextHighlight) {
                        case "U":
                        case "HU":
                            ds.setUnderlineText(true);
                            break;
                        default:
                            ds.setUnderlineText(false);
                            break;
                    }
                }
            };
            Log.d(TAG, "setLinkInText: "+highlightText);
            //delete the last two characters of "@[...]"
            builder.delete(end - 2 , end);
            //delete the opening "@["
            builder.delete(start , start + 2);
            //write the text again, one character longer, so the match shrinks by exactly three characters in total
            builder.replace(start,  highlightText.length() + start-1, highlightText);
            //delete the remaining attributes after the text
            builder.delete(end - colorHighlight.length() - linkHighlight.length() - typeTextHighlight.length() - 6, end - 3);

            // Worked example: for "Hi @[abc|U|x|ff0000]", start is 3 and end is 20. The
            // 17-character match shrinks to 14 after the first three edits, and the last delete
            // removes [6, 17), which leaves abc at [3, 6) for the span.
            builder.setSpan(clickableSpan, start, highlightText.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            //the builder has changed, so search it again from the beginning
            matcher = pattern.matcher(builder);
        }

        // A transparent highlight color keeps a pressed span from being tinted. The content
        // description is the trimmed text with all markup removed.
        m_pTextView.setHighlightColor(Color.TRANSPARENT);
        m_pTextView.setText(builder);
        m_pTextView.setMovementMethod(LinkMovementMethod.getInstance());
        m_pTextView.setContentDescription(builder.toString().trim());

    }

        /**
         * Hides the view with GONE, which frees its space, only when the argument trims to "false"
         * in any case; any other value shows it.
         */
        public void lu_setVisible(String args) {
            if(args.trim().equalsIgnoreCase("false")){
                m_pTextView.setVisibility((View.GONE));
            } else {
                m_pTextView.setVisibility((View.VISIBLE));
            }
        }

        /**
         * Uses the same color rule as highlight spans: six or more characters are read as hex
         * after '#', and anything shorter is an AxisColor index.
         */
        public void lu_changeColor(String args) {
            if(args.length()>=6) {
                m_pTextView.setTextColor(Color.parseColor("#" + args));
            } else {
                long color = AxisColor.getColor(Integer.parseInt(args));
                m_pTextView.setTextColor((int) color);
            }

        }
         /**
          * Translates the argument through AxisLanguage before parsing, so the markup in the
          * translated string is what becomes spans.
          */
         public void lu_setHighLight(String args) {
            String text = AxisLanguage.translate(args);
             setLinkInText(text);

         }

        /**
         * Sets the translated text as plain text without parsing markup, which replaces any spans
         * set by lu_setHighLight.
         */
        public void lu_setText(String args) {
            Log.d("***customhight", "data: " + args);
            String text = AxisLanguage.translate(args);
            m_pTextView.setText(text);
        }
        /**
         * Returns the link from the most recent span click, or an empty string before any click.
         */
        public String lu_getLink() {
            return linkInText;
        }



        @Override
        public View getView() {
            return m_pTextView;
        }
    /**
     * The remaining AxisForm methods do nothing or return zero, false or null. isVisible reports
     * false and getRect returns null whatever the view's real state.
     */
    @Override public void clear() {}
    @Override public void free() {}
    @Override public long getBackColor() {return 0;}
    @Override public int getColCount() {return 0;}
    @Override public String getData() {return null;}
    @Override public String getGridHeader() {return null;}
    @Override public int getGridHeaderLength() {return 0;}
    @Override public String getItemData(int Item, int ColIdx) {return null;}
    @Override public Rect getRect(boolean Local) {return null;}
    @Override public int getRowCount() {return 0;}
    @Override public long getTextColor() {return 0;}
    @Override public int getValidRowCount() {return 0;}
    @Override public void insert(int Idx, String Data) {}
    @Override public boolean isEnable() {return false;}
    @Override public boolean isVisible() {return false;}
    @Override public void pushData(String Data) {}
    @Override public void pushItemData(String Data, int RowIdx, int ColIdx) {}
    @Override public void pushObject(String Data, ArrayList<AxisPush> IndexTable, AxisPush StPush) {}
    @Override public void refresh() {}
    @Override public void reload() {}
    @Override public void remove(int RowIdx) {}
    @Override public void setAllData(String Data) {}
    @Override public void setBackColor(long color) {}
    @Override public void setData(String Data, boolean bChange) {}
    @Override public void setData(byte[] Response, int length, int key) {}
    @Override public void setDomino() {}
    @Override public void setEnable(boolean Ind) {}
    @Override public void setFocus() {}
    @Override public void setGridHeader(String Data) {}
    @Override public void setItemData(String Data, int RowIdx, int ColIdx, boolean Append) {}
    @Override public void setLayout(Rect Clip, boolean Force) {}
    @Override public void setRect(Rect Clip) {}
    @Override public void setTextColor(long color) {}
    @Override public void setVisible(boolean Ind) {}
    @Override public void timeout(int nType) {}


}
