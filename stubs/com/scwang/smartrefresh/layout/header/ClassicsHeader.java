// Stand-in for SmartRefreshLayout 1.x's ClassicsHeader (1.x is not served): the real 2.x header under its 1.x name.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

public class ClassicsHeader extends com.scwang.smart.refresh.header.ClassicsHeader {
    public ClassicsHeader(Context context) {
        super(context);
    }
}
