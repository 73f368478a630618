/*
 * Models one photo in an authentication display, pairing a server image and its verify state with
 * the local upload progress. Fields start at sentinels (id, type and uploadStatus all -1) until
 * set, and isValidType and isValidId test them against the TYPE constants and a positive id.
 * getStatusText picks the status label: text from the server's verify entry wins, otherwise a
 * localized string is chosen from uploadStatus.
 */
package com.valravia.education.models;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.valravia.education.R;

public class AuthDisplayPhotoModel {
    /**
     * Upload states read by getStatusText, which folds them into three labels: uploading,
     * completed and failed.
     */
    public static final int STATUS_UPLOADING = 1;
    public static final int STATUS_UPLOAD_COMPLETED = 2;
    public static final int STATUS_UPLOAD_FAILED = 3;
    public static final int STATUS_AUTH_UPLOADING = 4;
    public static final int STATUS_AUTH_UPLOAD_COMPLETED = 5;
    public static final int STATUS_AUTH_UPLOAD_FAILED = 6;

    /**
     * Photo categories; isValidType accepts only 1 to 4, so TYPE_ADD_PHOTO and the default -1 are
     * not valid types.
     */
    public static final int TYPE_TEACHER_CARD = 1;
    public static final int TYPE_EDUCATION_BACKGROUND = 2;
    public static final int TYPE_PROFESSIONALS = 3;
    public static final int TYPE_COMPANY = 4;
    public static final int TYPE_ADD_PHOTO = 5;
    /**
     * id : 1
     * type : 1
     */

    private long id = -1;
    private String image;
    private VerifyEntity verify;
    @JSONField(name = "image_id")
    private long imageId;
    @JSONField(name = "local_path")
    private String localPath;
    /**
     * -1 marks an unset type, which isValidType rejects.
     */
    private int type = -1;
    /**
     * -1 matches no STATUS constant, so getStatusText returns null for an untouched model that has
     * no verify text.
     */
    @JSONField(name = "upload_status")
    private int uploadStatus = -1;

    public AuthDisplayPhotoModel() {
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageId(long imageId) {
        this.imageId = imageId;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVerify(VerifyEntity verify) {
        this.verify = verify;
    }

    public long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public long getImageId() {
        return imageId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getType() {
        return type;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public VerifyEntity getVerify() {
        return verify;
    }

    public boolean isValidType() {
        if (type != TYPE_TEACHER_CARD
                && type != TYPE_EDUCATION_BACKGROUND
                && type != TYPE_PROFESSIONALS
                && type != TYPE_COMPANY) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * True only for ids above zero, so both the default -1 and 0 are rejected.
     */
    public boolean isValidId() {
        if (id > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Prefers a non-empty verify.statusText; otherwise maps uploadStatus to a string resource,
     * e.g. STATUS_UPLOAD_FAILED (3) gives common_upload_failed. Returns null when there is no
     * verify text and uploadStatus matches no constant, such as the default -1, so callers must
     * handle null.
     */
    public String getStatusText(Context ctx) {
        String text = null;
        if (verify != null && !TextUtils.isEmpty(verify.statusText)) {
            text = verify.statusText;
        } else {
            // STATUS_UPLOAD_COMPLETED is grouped with the uploading states here; only
            // STATUS_AUTH_UPLOAD_COMPLETED yields the completed label.
            if (uploadStatus == STATUS_UPLOADING || uploadStatus == STATUS_UPLOAD_COMPLETED || uploadStatus == STATUS_AUTH_UPLOADING) {
                text = ctx.getString(R.string.common_uploading);
            } else if (uploadStatus == STATUS_AUTH_UPLOAD_COMPLETED) {
                text = ctx.getString(R.string.common_upload_completed);
            } else if (uploadStatus == STATUS_UPLOAD_FAILED || uploadStatus == STATUS_AUTH_UPLOAD_FAILED) {
                text = ctx.getString(R.string.common_upload_failed);
            }
        }
        return text;
    }

    /**
     * Server-side verify state with keys mapped from snake_case; a non-empty statusText overrides
     * the upload label in getStatusText.
     */
    public static class VerifyEntity {
        /**
         * status_text : 待审核
         * status_color : #f5eace
         */

        @JSONField(name = "status_text")
        private String statusText;
        @JSONField(name = "status_color")
        private String statusColor;
        private String tips;

        public void setStatusText(String status_text) {
            this.statusText = status_text;
        }

        public void setStatusColor(String status_color) {
            this.statusColor = status_color;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getStatusText() {
            return statusText;
        }

        public String getStatusColor() {
            return statusColor;
        }

        public String getTips() {
            return tips;
        }

    }
}
