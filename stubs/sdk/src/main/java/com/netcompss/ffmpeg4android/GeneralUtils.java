// Stand-in for ffmpeg4android (com.netcompss): command splitting, log copying and reading the status from vk.log.
package com.netcompss.ffmpeg4android;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class GeneralUtils {
    static final String STATUS_OK = "Transcoding Status: Finished OK";
    static final String STATUS_FAILED = "Transcoding Status: Failed";

    public static String[] utilConvertToComplex(String command) {
        return command.trim().split("\\s+");
    }

    public static void copyFileToFolder(String filePath, String folderPath) {
        File src = new File(filePath);
        if (!src.isFile()) return;
        File dir = new File(folderPath);
        dir.mkdirs();
        try {
            Files.copy(src.toPath(), new File(dir, src.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getReturnCodeFromLog(String logPath) {
        try {
            String log = new String(Files.readAllBytes(new File(logPath).toPath()), StandardCharsets.UTF_8);
            if (log.contains(STATUS_OK)) return STATUS_OK;
            if (log.contains(STATUS_FAILED)) return STATUS_FAILED;
            return "Transcoding Status: Unknown";
        } catch (IOException e) {
            return "Transcoding Status: Unknown (log not found)";
        }
    }
}
