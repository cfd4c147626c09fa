// Stand-in for ffmpeg4android (com.netcompss): no ffmpeg; checks the command, copies the input to the output unchanged
// and writes the status to vk.log in the work folder.
package com.netcompss.loader;

import android.content.Context;

import com.netcompss.ffmpeg4android.CommandValidationException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class LoadJNI {
    public void run(String[] args, String workFolder, Context context) throws CommandValidationException {
        if (args == null || args.length < 4 || !"ffmpeg".equals(args[0])) {
            throw new CommandValidationException("not an ffmpeg command");
        }
        int i = indexOf(args, "-i");
        if (i < 0 || i + 1 >= args.length || !new File(args[i + 1]).isFile()) {
            throw new CommandValidationException("input file missing");
        }
        runNocheck(args, workFolder, context);
    }

    public void runNocheck(String[] args, String workFolder, Context context) throws CommandValidationException {
        int i = indexOf(args, "-i");
        boolean ok = false;
        StringBuilder log = new StringBuilder(String.join(" ", args)).append('\n');
        // Every argument other than the one after -i and the last is ignored, so codec, size or
        // filter options that ffmpeg would apply leave the output identical to the input.
        if (i >= 0 && i + 1 < args.length - 1) {
            try {
                File out = new File(args[args.length - 1]);
                if (out.getParentFile() != null) out.getParentFile().mkdirs();
                Files.copy(new File(args[i + 1]).toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                ok = true;
            } catch (IOException e) {
                log.append(e).append('\n');
            }
        }
        log.append(ok ? "Transcoding Status: Finished OK" : "Transcoding Status: Failed").append('\n');
        File dir = new File(workFolder);
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "vk.log"))) {
            w.write(log.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static int indexOf(String[] args, String key) {
        for (int i = 0; args != null && i < args.length; i++) if (key.equals(args[i])) return i;
        return -1;
    }
}
