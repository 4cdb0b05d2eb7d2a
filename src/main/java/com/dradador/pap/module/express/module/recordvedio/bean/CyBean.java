package com.dradador.pap.module.express.module.recordvedio.bean;

/**
 * Reply of getCy: validate_data is shown on the recording screen and sent back with the video.
 */
public class CyBean {
    private String validate_data;

    public String getValidate_data() {
        return validate_data;
    }

    public void setValidate_data(String validate_data) {
        this.validate_data = validate_data;
    }
}
