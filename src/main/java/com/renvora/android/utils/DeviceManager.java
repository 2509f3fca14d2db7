package com.renvora.android.utils;

import android.util.Log;

import com.renvora.android.objects.MediaRenderDevice;
import com.renvora.android.objects.UpnpMediaRenderDevice;
import com.renvora.android.service.RockiMediaService;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Logger;

/**
 * Manage a collection of ROCKI devices and their selection states.
 *
 */
public class DeviceManager {

    private static final String CMD_SEPARATOR = " ";

    private static final String CMD_MR_MASTER = "MR_MASTER";

    private static final String CMD_MR_SLAVE = "MR_SLAVE";

    private static final String CMD_MR_OFF = "MR_OFF";

    private static final Logger logger = Logger.getLogger(DeviceManager.class.getName());

    private boolean supportsMultiSync = false;

    private Collection<AvailableDevicesListener> listeners = new ArrayList<AvailableDevicesListener>();

    private List<UpnpMediaRenderDevice> allDevices = new ArrayList<UpnpMediaRenderDevice>();

    private Collection<UpnpMediaRenderDevice> offlineDevices = new HashSet<UpnpMediaRenderDevice>();

    private Collection<UpnpMediaRenderDevice> selectedDevices = new HashSet<UpnpMediaRenderDevice>();

    private UpnpMediaRenderDevice master;

    private BlockingQueue<String> messagesToSend = new LinkedBlockingQueue<String>();

    private RockiMediaService service;

    private Thread rockiMessageSender;

    /**
     * Create a new DeviceManager.
     *
     * @param service The RockiMediaService associated with this manager.
     */
    public DeviceManager(RockiMediaService service) {
        // The service must be set before the checker and sender start, because both run on their
        // own threads from here on.
        this.service = service;
        startDeviceChecker();
        startMessageSender();
    }

    private void startMessageSender() {
        // Sends queued commands one at a time, in queue order, each over a new TCP connection to
        // port 19998. A failed send is logged and the loop goes on to the next message.
        rockiMessageSender = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    String msg = null;
                    try {
                        msg = messagesToSend.take();
                        // Messages have the form "ip;command", as built in sendMessageToRocki.
                        // Only the first two fields are used, so a command must not contain ';'.
                        String[] ip_msg = msg.split(";");

                        Log.e("SyncSetup to " + ip_msg[0], ip_msg[1]);

                        Socket s = new Socket(ip_msg[0], 19998);
                        s.getOutputStream().write(ip_msg[1].getBytes());
                        s.close();
                    } catch (Exception e) {
                        Log.e("MessageSender", "Error sending message to rocki: " + msg);
                        e.printStackTrace();
                    }
                }

            }
        }, "RockiMessageSender");
        rockiMessageSender.start();
    }

    /**
     * Whether or not this DeviceManager supports multi sync.
     *
     * @return {@code true} if this DeviceManager supports multi sync, {@code false}
     *         otherwise.
     */
    public boolean supportsMultiSync() {
        return supportsMultiSync;
    }

    private void startDeviceChecker() {
        // This is a daemon timer. The first run is after 5 s, then it repeats every 5 s.
        Timer t = new Timer("ROCKI_DeviceChecker", true);
        t.schedule(new TimerTask() {
            @Override
            public void run() {

                // The loop works on copies, so the probes, which can each block for up to 2 s, run
                // without holding the list locks.
                List<UpnpMediaRenderDevice> allDevices = copyList(DeviceManager.this.allDevices,
                        new ArrayList<UpnpMediaRenderDevice>());
                for (UpnpMediaRenderDevice d : allDevices) {
                    checkDevice(d.getHostAddress());
                }

                Collection<UpnpMediaRenderDevice> offlineDevices = copyCollection(
                        DeviceManager.this.offlineDevices, new HashSet<UpnpMediaRenderDevice>());
                for (UpnpMediaRenderDevice d : offlineDevices) {
                    checkDevice(d.getHostAddress());
                }
            }
        }, 5000, 5000);
    }

    /**
     * Opens a connection to the device's /name path with a 2 s connect timeout. It returns false
     * only on an I/O failure.
     */
    private boolean checkDevice(String ip) {
        try {
            URL url = new URL("http://" + ip + "/name");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(2000);
            conn.connect();
            conn.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Set the stream to the given devices.
     *
     * @param selectedDevices The devices that will play the stream.
     */
    public void setStreamToDevices(Collection<UpnpMediaRenderDevice> selectedDevices) {
        // This check throws before any state changes, so a rejected call leaves the old selection
        // in place.
        if (!supportsMultiSync && selectedDevices.size() > 1) {
            throw new IllegalStateException("selected more than 1 devices!");
        }
        // Takes a private copy, so later changes to the caller's collection do not affect the
        // selection.
        this.selectedDevices = copyCollection(selectedDevices, new HashSet<UpnpMediaRenderDevice>());
        setupDevices();
    }

    /**
     * Returns the master for this selection. An empty selection clears it. Without multi sync, or
     * with no master yet, the first element the HashSet yields becomes master. That is not the
     * order the caller selected in. Otherwise the existing master is returned as is.
     */
    private UpnpMediaRenderDevice ensureMasterAndActiveDeviceSelected(Collection<UpnpMediaRenderDevice> selectedDevices) {
        UpnpMediaRenderDevice master = this.master;

        MediaRenderDevice existing = service.getCurrentRenderer();
        if (selectedDevices.isEmpty()) {
            // With nothing selected, the renderer is set by index 0 and there is no master.
            service.setCurrentRenderer(0);
            master = null;
        } else if (!supportsMultiSync || master == null) {
            // may have not selected master yet, or multi sync is disabled
            master = selectedDevices.iterator().next();
            service.setCurrentRenderer(master);
        } else {
            // master is already selected and multi sync is enabled
            return master;
        }
        this.master = master;

        // The new renderer is read back from the service, so the playback handoff targets whatever
        // the service now reports.
        MediaRenderDevice newMaster = service.getCurrentRenderer();
        // Moves the tracks, the current track and the paused state to the new renderer. It resumes
        // playback there only if the old one was playing, then pauses and deactivates the old one.
        if (existing != null && existing != master) {
            newMaster.setCurrentTracks(existing.getCurrentTracks());
            newMaster.setTrack(existing.getCurrentTrack(), true);
            newMaster.setPaused(existing.isPaused(), false);
            newMaster.setActive(true);

            if (!existing.isPaused()) {
                newMaster.play();
            }
            existing.setPaused(true, false);
            existing.setActive(false);
        }

        return master;
    }

    /**
     * Synchronized so that concurrent calls from setStreamToDevices and deviceOffline do not
     * interleave their commands.
     */
    private synchronized void setupDevices() {

        List<UpnpMediaRenderDevice> inactiveDevices = copyList(allDevices,
                new ArrayList<UpnpMediaRenderDevice>());
        Collection<UpnpMediaRenderDevice> selectedDevices = copyCollection(this.selectedDevices,
                new HashSet<UpnpMediaRenderDevice>());

        UpnpMediaRenderDevice master = ensureMasterAndActiveDeviceSelected(selectedDevices);

        // Without multi sync only the renderer switch applies. sendMessageToRocki would drop the
        // commands anyway.
        if (!supportsMultiSync) {
            return;
        }

        // Inactive means every known device except the selected ones and the master. The master is
        // kept out even when unselected, because it still gets the master command below.
        inactiveDevices.removeAll(selectedDevices);
        if (master != null) {
            inactiveDevices.remove(master);
        }

        // Switch off the inactive ones
        for (UpnpMediaRenderDevice d : inactiveDevices) {
            sendMessageToRocki(d.getHostAddress(), CMD_MR_OFF);
        }

        // Nothing is selected, so all devices have just been switched off.
        if (selectedDevices.size() == 0) {
            return;
        }

        // Setup the ones that will play
        if (selectedDevices.size() == 1) {
            // Only one device selected
            UpnpMediaRenderDevice selectedDevice = selectedDevices.iterator().next();
            // master is non-null here, because ensureMasterAndActiveDeviceSelected always picks
            // one for a non-empty selection.
            if (master.equals(selectedDevice)) {
                // the only one is the master, so disable all
                sendMessageToRocki(selectedDevice.getHostAddress(), CMD_MR_OFF);
            } else {
                // one selected, and it isn't the master, so set that one to 
                // slave, and master to master
                sendMessageToRocki(selectedDevice.getHostAddress(), CMD_MR_SLAVE);
                // false because the master itself is not among the selected devices.
                sendMessageToRocki(master.getHostAddress(),
                        composeMasterMessage(false, selectedDevice.getHostAddress()));
            }

        } else {
            // more than one selected
            boolean masterSelected = selectedDevices.contains(master);

            StringBuilder slaveIPs = new StringBuilder();

            // Find all slave IPs, and tell them that they are slave
            for (UpnpMediaRenderDevice d : selectedDevices) {
                if (d.equals(master)) {
                    continue; // skip the master
                }
                String slaveIp = d.getHostAddress();

                sendMessageToRocki(slaveIp, CMD_MR_SLAVE);
                slaveIPs.append(CMD_SEPARATOR).append(slaveIp);
            }

            // Tell the master to set hosts to the slaves
            sendMessageToRocki(master.getHostAddress(),
                    composeMasterMessage(masterSelected, slaveIPs.toString()));
        }

    }

    private String composeMasterMessage(boolean volumeOnMaster, String slaveIPs) {
        StringBuilder masterCommand = new StringBuilder(CMD_MR_MASTER);
        masterCommand.append(CMD_SEPARATOR).append(volumeOnMaster);
        if (!slaveIPs.startsWith(CMD_SEPARATOR)) {
            masterCommand.append(CMD_SEPARATOR);
        }
        masterCommand.append(slaveIPs);
        return masterCommand.toString();
    }

    /**
     * Get a list of devices that are currently available.
     *
     * @return A list of currently available devices.
     */
    public List<UpnpMediaRenderDevice> getAllAvailableDevices() {
        return copyList(allDevices, new ArrayList<UpnpMediaRenderDevice>());
    }

    /**
     * Get the devices that are currently being selected.
     */
    public Collection<UpnpMediaRenderDevice> getSelectedDevices() {
        return copyCollection(selectedDevices, new HashSet<UpnpMediaRenderDevice>());
    }

    /**
     * Notify the addition of a device to the available devices. Does nothing
     * if the device is already known; otherwise adds it to the list of
     * available devices if it is a ROCKI device, and notifies the listeners.
     *
     * @param dev Device representation that is available.
     */
    public void deviceOnline(UpnpMediaRenderDevice dev) {
        if (dev == null) {
            return;
        }

        // Devices are matched by equals. A device already known returns early, without notifying
        // the listeners.
        synchronized (allDevices) {
            for (UpnpMediaRenderDevice d : allDevices) {
                if (d.equals(dev)) {
                    return;
                }
            }
        }

        if (isRockiDevice(dev)) {
            allDevices.add(dev);
            Log.e("NEW device online " + dev, allDevices.toString());
        } else {
            Log.e("Ignoring non-ROCKI UPnP device: " + dev, dev.toString());
        }

        // Listeners are notified even when a non-ROCKI device was ignored.
        notifyAvailableDevicesListeners();
    }

    /**
     * ROCKI devices are recognised only by the "ROCKI_" prefix of their full name.
     */
    private boolean isRockiDevice(UpnpMediaRenderDevice dev) {
        return dev != null && dev.getFullName().startsWith("ROCKI_");
    }

    /**
     * Notify the removal of a device from the available devices.
     * Removes the device from the list of available devices and from the
     * list of selected devices, and adds it to the list of offline devices.
     * If the device was selected or was the master, the devices are set up
     * again.
     *
     * @param dev Device representation that is not available.
     */
    public void deviceOffline(UpnpMediaRenderDevice dev) {
        if (dev == null) {
            return;
        }

        boolean changes = false;
        boolean activeDevicesChanges = false;

        // remove it from the all device list
        changes = safelyRemoveFromCollection(dev, allDevices);

        // remove it from selected devices
        activeDevicesChanges = safelyRemoveFromCollection(dev, selectedDevices) ? true
                : activeDevicesChanges;

        // add the device into the offline list
        synchronized (offlineDevices) {
            offlineDevices.add(dev);
        }

        // Losing the master forces a new setup, which picks a new master from the remaining
        // selection.
        if (dev.equals(master)) {
            master = null;
            activeDevicesChanges = true;
        }

        // Devices are set up again before the listeners hear about the change.
        if (activeDevicesChanges) {
            setupDevices();
        }

        if (changes) {
            notifyAvailableDevicesListeners();
        }
    }

    /**
     * The loop iterates over a copy, so a listener can add or remove listeners inside
     * devicesChanged.
     */
    private void notifyAvailableDevicesListeners() {
        Collection<AvailableDevicesListener> listeners_copy = copyCollection(listeners,
                new ArrayList<AvailableDevicesListener>());
        for (AvailableDevicesListener l : listeners_copy) {
            l.devicesChanged();
        }
    }

    /**
     * Removes every element equal to object, not just the first, while holding the collection's
     * lock. Returns whether anything was removed.
     */
    private <T> boolean safelyRemoveFromCollection(T object, Collection<T> list) {
        boolean result = false;
        synchronized (list) {
            Iterator<T> it = list.iterator();
            while (it.hasNext()) {
                T d = it.next();
                if (d.equals(object)) {
                    it.remove();
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Locks the source only while copying, and returns the filled resultList.
     */
    private <T> Collection<T> copyCollection(Collection<T> toCopy, Collection<T> resultList) {
        synchronized (toCopy) {
            resultList.addAll(toCopy);
        }
        return resultList;
    }

    private <T> List<T> copyList(List<T> toCopy, List<T> resultList) {
        // The cast holds because resultList, which is a List, is what copyCollection returns.
        return (List<T>) copyCollection(toCopy, resultList);
    }

    /**
     * Add an {@link AvailableDevicesListener}.
     *
     * @param listener The listener to add.
     */
    public void addAvailableDevicesListener(AvailableDevicesListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Remove an {@link AvailableDevicesListener}.
     *
     * @param listener The listener to remove.
     */
    public void removeAvailableDevicesListener(AvailableDevicesListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Without multi sync, commands are dropped and only logged.
     */
    private void sendMessageToRocki(String ip, String message) {
        if (!supportsMultiSync) {
            Log.v("DeviceManager", "not sending message " + message
                    + " to device " + ip + " because multi-sync disabled.");
            return;
        }
        try {
            // The queue is unbounded, so put does not wait for the sender. If interrupted, the
            // message is lost.
            messagesToSend.put(ip + ";" + message);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * A listener that can be notified when the list of available devices has
     * changed.
     *
     */
    public interface AvailableDevicesListener {
        /**
         * This method is called when the list of available devices has
         * changed.
         */
        public void devicesChanged();
    }

}
