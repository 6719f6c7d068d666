/*
 * Posts a request body to a URL in the background and broadcasts the answer locally to whichever
 * screen asked for it. A caller runs execute with the target class tag and URL, then optionally
 * the body and two extra values that are echoed back unchanged. When the device is online, OkHttp
 * sends a POST, and a successful reply is stored in DBController under that URL. When offline, the
 * last stored reply for the URL is returned instead. onPostExecute then writes the cache if
 * allowed and sends a "pushUploadData" broadcast carrying the result.
 */
package com.fenrovex.shortcut;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.fenrovex.shortcut.util.DBController;
import com.fenrovex.shortcut.util.status_koneksi_internet;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadingDataBackground extends AsyncTask<String, String, String> {
    private static final String TAG = UploadingDataBackground.class.getSimpleName();
    private Context context;
    private String ClassReq = "";
    private String xUrl = "";
    private String PostData = "";
    private String ResultData = "";
    private String posData0="";
    private String posData1="";
    /**
     * Starts true and is cleared by the offline branch and by either IOException, so
     * broadcastResult caches only replies that were fully read over the network.
     */
    private boolean saveToPref=true;
    private String content_type = "application/x-www-form-urlencoded;charset=UTF-8";
    private DBController controller;

    public UploadingDataBackground(Context _context) {
        context = _context;
        controller = new DBController(_context);
    }
    public UploadingDataBackground(Context _context, String _content_type) {
        context = _context;
        controller = new DBController(_context);
        if(_content_type!=null){
            // short aliases map to full MIME types; anything else is used as given
            switch (_content_type){
                case "json":
                    _content_type="application/json; charset=UTF-8";
                    break;
                case "xml":
                    _content_type="text/xml";
                    break;
            }
            content_type=_content_type;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    @Override
    protected String doInBackground(String... params) {
        // At least two params are required, or indexing throws. The optional ones at index 2 to 4
        // are copied only when present and non-empty, so a missing body is posted as an empty
        // string.
        ClassReq = params [0];
        xUrl = params [1];
        if (params.length > 2 && !params [2].isEmpty())
            PostData = params [2];
        if (params.length > 3 && !params [3].isEmpty())
            posData0 = params [3];
        if (params.length > 4 && !params [4].isEmpty())
            posData1 = params [4];

        if(status_koneksi_internet.getInstance(context).isOnline(context)){
            Response response = null;
            OkHttpClient client = new OkHttpClient();
            // The content type comes from the constructor, for example "json" becomes
            // "application/json; charset=UTF-8" and is parsed here.
            MediaType mediaType = MediaType.parse(content_type);
            RequestBody body = RequestBody.create(mediaType, PostData);
            Request request = new Request.Builder()
                    .url(xUrl)
                    .post(body)
                    .build();
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
                Log.e(TAG, e.toString());
                e.printStackTrace();
                saveToPref=false;
            }
            // If the call threw, response is null and ResultData stays "", so an empty string is
            // returned, and the cached entry for this URL is kept.
            if (response != null)
                try {
                    // Any HTTP status is accepted here, so an error page's body is returned and
                    // cached just like a normal reply; string() reads the whole body into memory.
                    ResultData = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                    saveToPref=false;
                }
            return ResultData;
        }else{
            // offline: fall back to the cached result for this URL
            saveToPref=false;
            // A URL never cached gives null from CariTempData, which is turned into an empty
            // result.
            String hasilTempData = controller.CariTempData(xUrl);
            return hasilTempData !=null ? hasilTempData : "";
        }
    }
    @Override
    protected void onProgressUpdate(String... s) {
    }
    @Override
    protected void onPostExecute(String s) {
        // Both the cache write and the broadcast live in broadcastResult, so a null class tag
        // skips both.
        if (ClassReq != null)
            broadcastResult(s, ClassReq);
    }
    private void broadcastResult(String hasil, String classTujuan) {
        Log.d("a", "URL=" + xUrl);
        Log.d("a", "XML=" + PostData);
        Log.d("a", "HASIL=" + ResultData);

        // Online answers, empty ones included, replace the cached entry for xUrl; a failed
        // request leaves it.
        if(saveToPref)
            controller.isiTempData(xUrl, hasil);

        // Receivers listen for this action and can check "class" to pick out their own results;
        // the two post_data extras are the caller's params[3] and params[4], or "" when not given.
        Intent intent = new Intent("pushUploadData");
        intent.putExtra("class", classTujuan);
        intent.putExtra("result", hasil);
        intent.putExtra("post_data_0", posData0);
        intent.putExtra("post_data_1", posData1);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }
}
