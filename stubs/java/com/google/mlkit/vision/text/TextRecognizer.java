package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.Collections;

/**
 * Stand-in for ML Kit's TextRecognizer (see TextRecognition): every image comes back as a
 * finished task holding a text with no blocks.
 */
public class TextRecognizer {

    TextRecognizer() {
    }

    public Task<Text> process(InputImage image) {
        return Tasks.forResult(new Text("", Collections.<Text.TextBlock>emptyList()));
    }
}
