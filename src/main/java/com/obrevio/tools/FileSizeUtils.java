/*
 * Computes file sizes and counts and formats them for display. estimateCompressedSize predicts
 * output size from fixed percentages, while getSizeOfPath and getFileCount walk directories
 * recursively. The two format methods turn byte counts into unit strings, and the PDF helpers open
 * a file with the PDF library to validate it or count its pages. The recursive file count shares
 * one static counter, which getFileCount resets before each walk.
 */
package com.obrevio.tools;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileSizeUtils {

    //This variable is used to recursively count files
    private static long fileCount = 0;

    /**
     * Picks a percentage by size band and by whether compressedImageSize is 1, multiplying before
     * dividing to keep integer precision. For example, 2,097,152 bytes with setting 1 gives
     * 2,097,152 × 60 / 100 = 1,258,291; any other setting gives × 15 / 100 = 314,572.
     */
    public static long estimateCompressedSize(long originalSize, int compressedImageSize) {
        long compressedSize;
        if (originalSize < 1 * 1024 * 1024) {
            if (compressedImageSize == 1)
                compressedSize = originalSize * 60 / 100;
            else
                compressedSize = originalSize * 19 / 100;
        } else if (originalSize < 4 * 1024 * 1024) {
            if (compressedImageSize == 1)
                compressedSize = originalSize * 60 / 100;
            else
                compressedSize = originalSize * 15 / 100;
        } else if (originalSize < 15 * 1024 * 1024) {
            if (compressedImageSize == 1)
                compressedSize = originalSize * 56 / 100;
            else
                compressedSize = originalSize * 19 / 100;
        } else {
            if (compressedImageSize == 1)
                compressedSize = originalSize * 53 / 100;
            else
                compressedSize = originalSize * 15 / 100;
        }
        return compressedSize;
    }

    /**
     * Takes the length from the stream's available() count. A path that does not exist is created
     * as an empty file and reported as 0, and a failed create or open throws IOException.
     */
    public static long getFileSize(File file) throws IOException {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            size = fis.available();
            fis.close();
        } else {
            file.createNewFile();
        }
        return size;
    }

    /**
     * Counts files, not bytes: a directory gives its recursive file count and
     * anything else gives 1.
     */
    public static long getFileCount(String path) {
        File file = new File(path);
        // The shared counter is reset here because countFiles only adds to it; any exception
        // during the walk is printed and the count reached so far is returned.
        fileCount = 0;
        try {
            if (file.isDirectory()) {
                fileCount = countFiles(file);
            } else {
                fileCount = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return fileCount;

    }

    /**
     * Each unit is 1024 of the one below: 1536 gives 1.50KB, 5,242,880 gives 5.00MB and 512 gives
     * 512.00B. Zero is special-cased so it reads 0B.
     */
    public static String formatSize(long fileS) {// 转換檔案大小
        String fileSizeString = "";
        DecimalFormat df = new DecimalFormat("#.00");
        if (fileS == 0) {
            fileSizeString = "0B";
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    private static long countFiles(File f) {

        File flist[] = f.listFiles();

        // Recursive calls add to the shared fileCount directly, so their return values are not
        // needed here; an empty directory adds nothing.
        for (int i = 0; i < flist.length; i++) {

            if (flist[i].isDirectory()) {
                countFiles(flist[i]);
            } else
                fileCount++;
        }
        return fileCount;

    }

    public static long getSizeOfPath(String path) {
        File file = new File(path);
        long fileSize = 0;
        try {
            if (file.isDirectory()) {
                fileSize = sumFileSizes(file);
            } else {
                // A plain file goes through getFileSize, so a path that does not exist is created
                // as an empty file and counted as 0.
                fileSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return fileSize;

    }

    /**
     * Like formatSize but with one-letter units and no zero case: the #.00 pattern formats 0 as
     * .00, giving .00B, and 2048 gives 2.00K.
     */
    public static String formatSizeShort(long fileS) {// 转換檔案大小
        String fileSizeString = "";
        DecimalFormat df = new DecimalFormat("#.00");
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * Adds file sizes depth first, measuring each file through getFileSize; an IOException from
     * any one file aborts the whole sum.
     */
    private static long sumFileSizes(File dir) throws IOException {
        long size = 0;

        File flist[] = dir.listFiles();

        for (int i = 0; i < flist.length; i++) {

            if (flist[i].isDirectory()) {
                size += sumFileSizes(flist[i]);
            } else
                size += getFileSize(flist[i]);
        }
        return size;

    }

    /**
     * Returns true only when the PDF opens and its page count is nonzero; an IOException
     * while opening gives false.
     */
    public static boolean isValidPdf(String path) {
        boolean needclose = true;
        Document zipFile;
        try {
            // A PDF that cannot be parsed fails here with an IOException before the page count is
            // read by a second reader.
            zipFile = new Document(new PdfReader(path).getPageSizeWithRotation(1));
            zipFile.open();
            int count = new PdfReader(path).getNumberOfPages();
            if (count == 0) {
                needclose = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Closing runs in its own try, so a failure while closing is printed without changing the
        // result.
        try {
            zipFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return needclose;
    }


    /**
     * Returns the PDF's page count, or 0 if opening fails.
     */
    public static int getPdfPageCount(String path){
        int count = 0;
        Document zipFile;
        try {
            zipFile = new Document(new PdfReader(path).getPageSizeWithRotation(1));
            zipFile.open();
            count = new PdfReader(path).getNumberOfPages();
            zipFile.close();
        } catch (IOException e) {
            e.printStackTrace();
            count = 0;
        }
        return count;
    }


}
