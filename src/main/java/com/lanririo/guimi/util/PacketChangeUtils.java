/*
 * Rewrites a control packet's model for the connected device. It copies the input, then maps each
 * of the six xaiaif_interaction models to the matching standard model, chosen by the local
 * controller's device type. Types 2, 3 and 4 always map to aiai_standrad. Type 1 uses the last
 * connected device name saved in PrefUtils to choose between xaiaif_standrad and aiai_standrad.
 * Any other type returns null, and a model outside the six interaction values passes through
 * unchanged on the copy.
 */
package com.lanririo.guimi.util;

import com.lanririo.guimi.bluetooth.BluetoothContext;
import com.lanririo.guimi.remote.model.CrlPacket;

public class PacketChangeUtils {

    public static CrlPacket convertPacket(CrlPacket inputPacket){
        int type = BluetoothContext.getInstance().getLocalController().getDeviceType();
        // Working on a copy leaves the caller's packet untouched.
        CrlPacket outputPacket = inputPacket.copy();
        if (type == 4
                || type == 3
                || type == 2) {
            // The model value is read once from the input, so a setModel on the copy cannot make a
            // later check match; at most one mapping applies.
            int model = inputPacket.getModel().getValue();
            if (model == CrlPacket.Model.xaiaif_interaction_1.getValue())
                outputPacket.setModel(CrlPacket.Model.aiai_standrad_1);
            if (model == CrlPacket.Model.xaiaif_interaction_2.getValue())
                outputPacket.setModel(CrlPacket.Model.aiai_standrad_2);
            if (model == CrlPacket.Model.xaiaif_interaction_3.getValue())
                outputPacket.setModel(CrlPacket.Model.aiai_standrad_3);
            if (model == CrlPacket.Model.xaiaif_interaction_4.getValue())
                outputPacket.setModel(CrlPacket.Model.aiai_standrad_4);
            if (model == CrlPacket.Model.xaiaif_interaction_5.getValue())
                outputPacket.setModel(CrlPacket.Model.aiai_standrad_5);
            if (model == CrlPacket.Model.xaiaif_interaction_6.getValue())
                outputPacket.setModel(CrlPacket.Model.aiai_standrad_6);
        } else if (type == 1) {
            // Requires PrefUtils.init to have run; with no saved name, the empty default matches
            // no prefix and the aiai branch applies.
            String deviceName = PrefUtils.getString("last_connect_device_name", "");
            int model = inputPacket.getModel().getValue();
            // For example, a saved name containing "XAIAIF2-" with xaiaif_interaction_3 yields
            // xaiaif_standrad_3.
            if(deviceName.contains("XAIAIF-") || deviceName.contains("XAIAIF2-") || deviceName.contains("XAIAIF3-")) {
                if (model == CrlPacket.Model.xaiaif_interaction_1.getValue())
                    outputPacket.setModel(CrlPacket.Model.xaiaif_standrad_1);
                if (model == CrlPacket.Model.xaiaif_interaction_2.getValue())
                    outputPacket.setModel(CrlPacket.Model.xaiaif_standrad_2);
                if (model == CrlPacket.Model.xaiaif_interaction_3.getValue())
                    outputPacket.setModel(CrlPacket.Model.xaiaif_standrad_3);
                if (model == CrlPacket.Model.xaiaif_interaction_4.getValue())
                    outputPacket.setModel(CrlPacket.Model.xaiaif_standrad_4);
                if (model == CrlPacket.Model.xaiaif_interaction_5.getValue())
                    outputPacket.setModel(CrlPacket.Model.xaiaif_standrad_5);
                if (model == CrlPacket.Model.xaiaif_interaction_6.getValue())
                    outputPacket.setModel(CrlPacket.Model.xaiaif_standrad_6);
            } else {
                if (model == CrlPacket.Model.xaiaif_interaction_1.getValue())
                    outputPacket.setModel(CrlPacket.Model.aiai_standrad_1);
                if (model == CrlPacket.Model.xaiaif_interaction_2.getValue())
                    outputPacket.setModel(CrlPacket.Model.aiai_standrad_2);
                if (model == CrlPacket.Model.xaiaif_interaction_3.getValue())
                    outputPacket.setModel(CrlPacket.Model.aiai_standrad_3);
                if (model == CrlPacket.Model.xaiaif_interaction_4.getValue())
                    outputPacket.setModel(CrlPacket.Model.aiai_standrad_4);
                if (model == CrlPacket.Model.xaiaif_interaction_5.getValue())
                    outputPacket.setModel(CrlPacket.Model.aiai_standrad_5);
                if (model == CrlPacket.Model.xaiaif_interaction_6.getValue())
                    outputPacket.setModel(CrlPacket.Model.aiai_standrad_6);
            }
        }else {
            // Callers must handle null here, because no packet is produced for unsupported device
            // types.
            return null;
        }
        return outputPacket;
    }

}
