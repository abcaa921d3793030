package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the hospital's server: the indoor map packages (SC_CenterWeb .../SPHosp/SPNavPkg).
 * A hospital's package is the zip of the files in data/nav/&lt;SPCode&gt;/ (the navigation XML and
 * the floor images F{n}_M.png, F{n}_H.png), built in memory. The vendor map SDK's map data file is
 * served by HomeApi at the hospital's MapFilePath.
 */
final class NavApi {

    private final HospitalServer s;

    NavApi(HospitalServer s) {
        this.s = s;
        s.route("GET", "/SC_CenterWeb/MobileAPIs/api/SPHosp/SPNavPkg", this::navPkg);
    }

    //导航包：该医院的全部导航文件放在 zip 的根目录
    private Reply navPkg(Req r) throws Exception {
        File[] files = s.file("nav", r.p("SPCode")).listFiles();
        if (files == null)
            return Reply.status(404, "no package: " + r.p("SPCode"));
        Arrays.sort(files);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (File f : files) {
                zip.putNextEntry(new ZipEntry(f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
        return Reply.bytes("application/zip", out.toByteArray());
    }
}
