/*
 * Upload outcome: the list of uploaded URLs on success, or a failure with no details.
 */
package com.dradalio.duo.thirdpart.oss;

import java.util.ArrayList;

public interface OssUploadListener {
    void onSuccess(ArrayList<String> urls);

    void onFailure();
}
