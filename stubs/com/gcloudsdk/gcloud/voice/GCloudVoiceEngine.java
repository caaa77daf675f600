// Stand-in for the voice SDK's engine. There is no audio device here, so playing a file ends at
// once: OnPlayRecordedFile reports 0 when the file is there and 1 when it is not.
package com.gcloudsdk.gcloud.voice;

import java.io.File;

public class GCloudVoiceEngine {
    private static final GCloudVoiceEngine instance = new GCloudVoiceEngine();
    private IGCloudVoiceNotify notify;

    public static GCloudVoiceEngine getInstance() {
        return instance;
    }

    public int SetNotify(IGCloudVoiceNotify notify) {
        this.notify = notify;
        return 0;
    }

    public int PlayRecordedFile(String path) {
        int code = new File(path).isFile() ? 0 : 1;
        if (notify != null) {
            notify.OnPlayRecordedFile(code, path);
        }
        return code;
    }
}
