package com.ralnevia.spot.bg;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import com.ralnevia.spot.IUploadCallback;
import com.ralnevia.spot.IUploadService;
import com.ralnevia.spot.bg.model.SpotDetail;
import com.ralnevia.spot.bg.service.UploadService;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.TestBackend;
import com.ralnevia.spot.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {

    /** UploadService bound through IUploadService uploads a file to the upload server and calls back with its key. */
    @Test
    public void boundServiceUploadsFileAndCallsBack() throws Exception {
        TestBackend.reset();
        Account.signUpApp("13800005501", "Ann");
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "note.txt");
        byte[] content = "a picture's bytes".getBytes(StandardCharsets.UTF_8);
        Files.write(file.toPath(), content);
        IBinder binder = Robolectric.setupService(UploadService.class).onBind(new Intent(app, UploadService.class));
        IUploadService service = (IUploadService) binder.queryLocalInterface(IUploadService.IUploadServiceStub.DESCRIPTOR);
        final List<SpotDetail> results = new ArrayList<>();
        service.registerCallback(new IUploadCallback.IUploadCallbackStub() {
            @Override
            public void onResult(SpotDetail spotDetail) {
                results.add(spotDetail);
            }
        });

        String key = service.prepareUpload(file.getPath(), false);

        TestBackend.idleUntil(() -> !results.isEmpty(), 10000);
        SpotDetail result = results.get(0);
        assertEquals(key, result.getTitle());
        assertEquals(100, result.getPageCount());
        assertEquals(file.getPath(), result.getLink());
        try (InputStream in = new URL(AppSettings.getInstance().getMediaBase() + storedKey(result)).openStream()) {
            assertArrayEquals(content, in.readAllBytes());
        }
    }

    /** The stored object's name, the last field SpotDetail writes to its parcel. */
    private static String storedKey(SpotDetail detail) {
        Parcel parcel = Parcel.obtain();
        detail.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        parcel.readString();
        parcel.readInt();
        parcel.readString();
        parcel.readString();
        return parcel.readString();
    }
}
