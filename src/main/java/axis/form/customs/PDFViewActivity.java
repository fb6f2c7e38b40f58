/*
 * Shows a PDF fetched from an HTTPS address. The address is passed in the intent extra named by
 * URL_PATH_PDF. onCreate shows the progress bar and starts RetrivePDFfromUrl, which opens the
 * connection on a background thread. The task returns a stream only for a 200 response, then on
 * the UI thread hides the progress bar and hands the stream to PDFView.
 */
package axis.form.customs;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.github.barteksc.pdfviewer.PDFView;
import com.elvafen.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class PDFViewActivity extends Activity {
    String pdfurl;
    PDFView pdfView;
    private ProgressBar progressBar;

    /**
     * Intent extra key under which callers put the PDF address.
     */
    public static String URL_PATH_PDF = "URL_PATH_PDF";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        pdfurl = getIntent().getStringExtra(URL_PATH_PDF);

        Log.d("PDFViewActivity", "***url: " + pdfurl);

        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        pdfView = (PDFView)findViewById(R.id.pdfView);

        new RetrivePDFfromUrl().execute(pdfurl);
    }

    class RetrivePDFfromUrl extends AsyncTask<String, Void, InputStream> {

        @Override
        protected InputStream doInBackground(String... strings) {

            InputStream inputStream = null;
            HttpsURLConnection httpsURLConnection = null;
            try{
                URL url = new URL(strings[0]);
                // The cast succeeds only for https addresses; an http address gives a plain
                // HttpURLConnection, the ClassCastException is caught, and the task returns null.
                httpsURLConnection = (HttpsURLConnection)url.openConnection();
                // Any status other than 200 disconnects and leaves the stream null.
                if(httpsURLConnection.getResponseCode() == 200)
                {
                    inputStream = new BufferedInputStream(httpsURLConnection.getInputStream());
                }
                else
                {
                    httpsURLConnection.disconnect();
                }
            }
            catch (IOException | ClassCastException e)
            {
                e.printStackTrace();
                if (httpsURLConnection != null)
                {
                    httpsURLConnection.disconnect();
                }
                return null;
            }

            return inputStream;
        }

        @Override
        protected void onPostExecute(InputStream inputStream) {
            progressBar.setVisibility(View.GONE);
            // The connection is left open on success because PDFView still has to read the
            // returned stream.
            pdfView.fromStream(inputStream).load();
        }
    }
}
