/*
 * Decides which snapshot archives need downloading, and how large they are, off the main thread.
 * For each URL it builds a checksum URL when the file name contains one of the known archive
 * names. It fetches the remote checksum and compares it with the stored one; an unchanged checksum
 * skips the file. Files that need fetching get a HEAD request, and their Content-Length and new
 * checksum are returned keyed by the original URL. Per-file failures are reported through onError
 * and do not stop the other files.
 */
package com.ae.portal;

import android.os.AsyncTask;
import android.util.Log;

import com.ae.portal.datamodel.SnapShotTaskData;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class CheckSnapshotTask extends AsyncTask<Void, Void, Map<String, SnapShotTaskData>> {
    private static final String TAG = "CheckSnapshotTask";
    private List<String> fileList;
    private OkHttpStack httpStack = new OkHttpStack();
    /**
     * Archive names that have a matching checksum file, tried in this order, with the first
     * substring match winning.
     */
    private final ArrayList<String> checkList =new ArrayList<String>(
            Arrays.asList("ec.zip", "mobile.zip", "media.zip"));
    public CheckSnapshotTask( List<String> fileList) {
        this.fileList = fileList;
        if(this.fileList == null) this.fileList = new ArrayList<>();
    }

    /**
     * Called from doInBackground, so it runs on the background thread, not the UI thread.
     */
    public abstract void onError(String file, String error);


    private String getCheckSumUrl(URL url){
        String ret="";
        for(int i = 0 ; i < checkList.size() ; i++ ){
            String check=checkList.get(i);
            if(url.getFile().contains(check)){
                ret=url.getProtocol() + "://" + url.getHost() + "/" + check.split(Pattern.quote("."))[0] + ".cs";
                return ret;
            }
        }
        return ret;
    }
    @Override
    public Map<String, SnapShotTaskData> doInBackground(Void... voids) {
        Map<String, SnapShotTaskData> ret = new HashMap<>();

        for(String file : fileList) {
            boolean isDirty = true;
            String chkSum="";
            URL origUrl;
            String url;
            try {
                origUrl=new URL(file);
                // A malformed URL is reported and skipped, with no entry in the result.
                url=getCheckSumUrl(origUrl);
            }catch (Exception e) {
                Log.e(TAG, "check snapshot", e);
                onError(file, e.getMessage());
                continue;
            }
            // Without a checksum URL, isDirty stays true, so the file is always sized and returned
            // with an empty checksum.
            if(!url.isEmpty()){
                // a failed checksum request leaves the file unchanged
                isDirty = false;
                try {
                    OkHttpClient okHttpClient = new OkHttpClient.Builder()
                            .retryOnConnectionFailure(false)
                            .connectTimeout(5, TimeUnit.SECONDS)
                            .readTimeout(5, TimeUnit.SECONDS)
                            .writeTimeout(5, TimeUnit.SECONDS)
                            .build();
                    Request request = new Request.Builder()
                            .url(url)
                            .addHeader("user-agent", "Mozilla/5.0 (Linux; Android 5.0; SM-G900P Build/LRX21T) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.108 Mobile Safari/537.36")
                            .build();
                        String newChkSum=okHttpClient.newCall(request).execute().body().string();
                        // A plain reply such as "abc file" yields its first token, abc. An HTML
                        // reply is kept whole and compared as is.
                        if(!newChkSum.contains("</html>")){
                            newChkSum =newChkSum.split(" ")[0].trim();
                        }
                        String oldChkSum = AeApplication.instance().getCheckSum(origUrl.getFile()).trim();
                        // A missing stored checksum counts as changed, so the first run fetches
                        // every archive that has a checksum.
                        if (oldChkSum.isEmpty() || !oldChkSum.equals(newChkSum)) {
                            isDirty = true;
                        }
                        chkSum = newChkSum;
                }catch (Exception e){}
            }

            // The checksum found above travels with the size so it can be stored after download.
            if(isDirty) {
                try {
                    OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                            .connectTimeout(5, TimeUnit.SECONDS)
                            .readTimeout(5, TimeUnit.SECONDS)
                            .writeTimeout(5, TimeUnit.SECONDS)
                            .followRedirects(true)
                            .build();
                    Request request = new Request.Builder()
                            .url(file)
                            .method("HEAD", null)
                            .addHeader("user-agent", "Mozilla/5.0 (Linux; Android 5.0; SM-G900P Build/LRX21T) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.108 Mobile Safari/537.36")
                            .build();
                    Response response = okHttpClient.newCall(request).execute();
                    response.close();
                    // Closing first still leaves the status and headers readable. A non-2xx status
                    // is reported through onError and the file is left out.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    // a HEAD response has no body: its size is in Content-Length
                    long totalLen = Long.parseLong(response.header("Content-Length", "0"));
                    // A missing Content-Length gives a size of 0.
                    ret.put(file, new SnapShotTaskData((int)totalLen,chkSum));
                }catch (Exception e) {
                    Log.e(TAG, "check snapshot", e);
                    onError(file, e.getMessage());
                }

            }


        }

        // Holds only files that need downloading and whose HEAD request succeeded.
        return ret;
    }
}
