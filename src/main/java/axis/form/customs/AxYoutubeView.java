/*
 * Hosts a YouTube player inside a FrameLayout that serves as the form's view. The player can be
 * minimized, meaning it is handed to static fields on MainActivity so it survives this form. The
 * constructor first releases and clears any player parked there by an earlier minimize, then
 * builds the container and an uninitialized YouTubePlayerView. lu_playVideo initializes the player
 * on first use, and the init listener stores it, attaches playback callbacks and loads the
 * requested video. Those callbacks report playing or paused to the view keyed by getViewKey(1)
 * through trigger. lu_minimize parks the player in the globals and clears m_playerRelease so that
 * free leaves it running instead of releasing it.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.elvafen.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AxYoutubeView extends AxisForm {

    private List<String> m_videoList;

    private Rect        m_pRect;
    private Context     m_pContext;
    /**
     * Container returned by getView; the player view is its child until lu_minimize detaches it.
     */
    private ViewGroup   m_pView = null;
    ImageView img;

    /**
     * Stays null until onInitializationSuccess stores the player; lu_playVideo and lu_pause branch
     * on this.
     */
    private YouTubePlayer m_player = null;
    private YouTubePlayerView m_playerView;
    /**
     * Latest ID requested through lu_playVideo; the init callback reads it, so an ID set before
     * initialization finishes is the one that plays.
     */
    private String m_videoID = "";
    private int m_videoIndex = -1;
    private int m_pViewKey;
    /**
     * Set only by the playback callbacks, so it reflects the last reported event rather than a
     * command just issued.
     */
    private boolean m_playingStatus = false;
    /**
     * Key passed to YouTubePlayerView.initialize in lu_playVideo.
     */
    private String  m_apiKey = "YOUR_YOUTUBE_API_KEY";

    /**
     * True until lu_minimize; free releases the player only while this is true.
     */
    private boolean m_playerRelease = true;

    public AxYoutubeView(Context context, fmProperties.foLayoutProperties pProperty, Rect rect) {
        super(context, pProperty, rect);
        // Assigned before initializePlayerView, which reads both m_pRect and m_pContext.
        m_pRect = rect;
        m_pContext = context;

        initializePlayerView(context);

    }

    private void initializePlayerView(Context context) {

        // release the player that was kept alive by a previous minimize
        if(MainActivity.g_youtubePlayer != null) {
            MainActivity.g_youtubePlayer.release();
        }

        // Removes the parked view from the global container, hides that container and clears both
        // globals, so this form starts with no parked player and a later minimize writes into
        // empty fields.
        MainActivity.g_youtubeView.removeView(MainActivity.g_youtubePlayerView);
        MainActivity.g_youtubeView.setVisibility(View.GONE);
        MainActivity.g_youtubePlayerView = null;
        MainActivity.g_youtubePlayer = null;

        m_pView = new FrameLayout(m_pContext);

        // Same rect-to-margins placement as the other custom forms: size from the rect, offset by
        // its left and top.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(m_pRect.width(), m_pRect.height(), Gravity.TOP|Gravity.LEFT);
        params.topMargin  = m_pRect.top;
        params.leftMargin = m_pRect.left;
        m_pView.setLayoutParams(params);

        m_playerView = new YouTubePlayerView(m_pContext);
        // The player gets its own fixed box of 360 by 202 layout units, converted through
        // AxisLayout, rather than the form's rect size.
        FrameLayout.LayoutParams playerParams = new FrameLayout.LayoutParams((int)AxisLayout.sharedLayout().convertToWidth(360), (int)AxisLayout.sharedLayout().convertToHeight(202));
        params.gravity = Gravity.TOP|Gravity.LEFT;
        m_pView.addView(m_playerView, playerParams);
    }

    /**
     * The first call only starts an asynchronous initialization and plays nothing yet; the
     * listener loads m_videoID once the player is ready, and later calls load directly into the
     * existing player.
     */
    public void lu_playVideo(String videoID) {

        m_videoID = videoID;

        if(m_player != null) {
            m_player.loadVideo(m_videoID);
        }
        else {
            m_playerView.initialize(m_apiKey, new MyOnInitializedListener());
        }
    }

    /**
     * Requires a player that has already been initialized; with m_player still null, the pause
     * call throws.
     */
    public  void lu_minimize() {

        // Cleared first so that free, called when this form closes, skips release and leaves the
        // parked player usable.
        m_playerRelease = false;
        m_player.pause();

        MainActivity.g_youtubePlayerView = m_playerView;
        MainActivity.g_youtubePlayer = m_player;

        // A view can have only one parent, so the player view is detached here to let the global
        // container add it; this leaves the form's container empty.
        m_pView.removeView(m_playerView);
    }

    /**
     * Toggles playback and returns true when it paused, or when there is no player yet, and false
     * when it resumed; e.g. with m_playingStatus true it calls pause and returns true, and
     * onPaused later flips the flag and sends "false".
     */
    public boolean lu_pause() {

        if(m_player != null) {
            if(m_playingStatus == true) {
                m_player.pause();
                return true;
            }
            else {
                m_player.play();
                return false;
            }
        }
        else {
            return true;
        }
    }

    class MyOnInitializedListener implements YouTubePlayer.OnInitializedListener{

        @Override
        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {

            System.out.println("KKKKKKKKKKK YouTubePlayer init success " + youTubePlayer.getCurrentTimeMillis());


            // Stored before any other call so lu_playVideo, lu_pause and free see an initialized
            // player from now on.
            m_player = youTubePlayer;
            m_player.setFullscreen(false);
            m_player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
            m_player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                @Override
                public void onPlaying() {
                    m_playingStatus = true;
                    int key = MainActivity.getMainInterface().getViewKey(1);
                    MainActivity.getMainInterface().trigger(key, "updatePlayingStatus", "true");
                }

                @Override
                public void onPaused() {

                    m_playingStatus = false;
                    int key = MainActivity.getMainInterface().getViewKey(1);
                    MainActivity.getMainInterface().trigger(key, "updatePlayingStatus", "false");
                }

                @Override
                public void onStopped() {
                    m_playingStatus = false;
                }

                @Override
                public void onBuffering(boolean b) {

                }

                @Override
                public void onSeekTo(int i) {

                }
            });
            // Plays the ID recorded by lu_playVideo before initialization finished.
            m_player.loadVideo(m_videoID);
        }

        @Override
        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
            System.out.println("KKKKKKKKKKK YouTubePlayer init youTubeInitializationResult " + youTubeInitializationResult.toString());
        }
    }


    @Override
    public void setOnObjectEventListener(OnObjectEventListener listener)
    {
        super.setOnObjectEventListener(listener);
    }

    @Override
    public int createView(Rect rect, ViewGroup parentView)
    {
        return super.createView(rect, parentView);
    }

    @Override
    public void closeView(int viewkey, ViewGroup parentView)
    {
        super.closeView(viewkey, parentView);
    }

    /**
     * Releases this view's own player and tells the view keyed by getViewKey(1) (ROOT) "released",
     * so its header hides the playing state. Skips both after lu_minimize, since the global
     * reference then owns the player and the state stays.
     */
    @Override
    public void free()
    {
        if(m_playerRelease) {
            // A player that was never initialized needs no release, and no "released" trigger is
            // sent for it.
            if(m_player != null) {
                m_player.release();
                // ROOT's header shows its title again once this view's own player is released.
                int key = MainActivity.getMainInterface().getViewKey(1);
                MainActivity.getMainInterface().trigger(key, "updatePlayingStatus", "released");
            }
        }
    }

    @Override
    public boolean attachForm(int formKey, String resName)
    {
        return super.attachForm(formKey, resName);
    }

    @Override
    public boolean getWait()
    {
        return super.getWait();
    }

    @Override
    public Object getObject(String resName)
    {
        return super.getObject(resName);
    }

    @Override
    public Message OnObjectEvent(Message msg, Object obj)
    {
        return super.OnObjectEvent(msg, obj);
    }

    @Override
    public void pushObject(String tag, ArrayList<AxisPush> vTxd, final AxisPush pTxd)
    {
    }

    @Override
    public View getView()
    {
        // Returns the container, not the player view, so the player's fixed box sits inside the
        // rect-sized frame.
        return m_pView;
    }

    @Override
    public String getName()
    {
        return super.getName();
    }

    @Override
    public int getRtsName()
    {
        return super.getRtsName();
    }

    @Override
    public String getItemName(int iLen)
    {
        return super.getItemName(iLen);
    }

    @Override
    public int getItemRtsName(int iName)
    {
        return super.getItemRtsName(iName);
    }

    @Override
    public int getIndexbyName(String strName)
    {
        return super.getIndexbyName(strName);
    }

    @Override
    public void getJSONData(JSONObject obj, String strName)
    {
        super.getJSONData(obj, strName);
    }

    @Override
    public void setJSONData(JSONObject obj, String strName, int index)
    {
        super.setJSONData(obj, strName, index);
    }

    @Override
    public String getData(int iOption)
    {
        return super.getData(iOption);
    }

    @Override
    public String getItemData(int iRow, int iCol, int iOption)
    {
        return super.getItemData(iRow, iCol, iOption);
    }

    @Override
    public void setAllCurrentData(String strData)
    {
        super.setAllCurrentData(strData);
    }

    @Override
    public Rect getGlobalPosition()
    {
        return super.getGlobalPosition();
    }

    @Override
    public Message getHitPos()
    {
        return super.getHitPos();
    }

    /**
     * From here on the overrides are empty or return null, 0 or false, so refresh, layout,
     * visibility, colour and data calls leave the player untouched.
     */
    @Override
    public void refresh()
    {
    }

    @Override
    public void clear()
    {
    }

    @Override
    public void setRect(Rect rRect)
    {
    }

    @Override
    public Rect getRect(boolean bAbsolute)
    {
        return null;
    }

    @Override
    public void setVisible(boolean bVisible)
    {
    }

    @Override
    public boolean isVisible()
    {
        return false;
    }

    @Override
    public void setEnable(boolean bEnable)
    {
    }

    @Override
    public boolean isEnable()
    {
        return false;
    }

    @Override
    public void setDomino()
    {
    }

    @Override
    public void setFocus()
    {
    }


    @Override
    public void setLayout(Rect rect, boolean bRealTime)
    {
    }

    @Override
    public void setTextColor(long lColor)
    {
    }

    @Override
    public long getTextColor()
    {
        return 0;
    }

    @Override
    public void setBackColor(long lColor)
    {
    }

    @Override
    public long getBackColor()
    {
        return 0;
    }

    @Override
    public void setGridHeader(String strList)
    {
    }

    @Override
    public String getGridHeader()
    {
        return null;
    }

    @Override
    public int getRowCount()
    {
        return 0;
    }

    @Override
    public int getColCount()
    {
        return 0;
    }

    @Override
    public int getGridHeaderLength()
    {
        return 0;
    }

    @Override
    public int getValidRowCount()
    {
        return 0;
    }

    @Override
    public void setData(byte[] pData, int iLen, int iKey)
    {
    }

    @Override
    public void setData(String strData, boolean isLock)
    {
    }

    @Override
    public void setAllData(String strData)
    {
    }

    @Override
    public void pushData(String strData)
    {
    }

    @Override
    public void pushItemData(String strData, int iRow, int iCol)
    {
    }

    @Override
    public void setItemData(String strData, int index, int item, boolean isLock)
    {
    }

    @Override
    public String getData()
    {
        return null;
    }

    @Override
    public String getItemData(int index, int item)
    {
        return null;
    }

    @Override
    public void insert(int index, String strList)
    {
    }

    @Override
    public void remove(int index)
    {
    }

    @Override
    public void timeout(int iTimer)
    {
    }

    @Override
    public void reload()
    {

    }
}
