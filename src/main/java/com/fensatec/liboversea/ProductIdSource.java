package com.fensatec.liboversea;

import java.util.List;

public interface ProductIdSource extends com.android.billingclient.api.l {
    public List<String> getProductIds();
}
