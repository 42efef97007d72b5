package com.evdarex.datacenter.repository;

import com.evdarex.centralhub.services.permission.IPermissionApplyManager;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Reports one permission outcome into the shared list and then releases one latch count, so a
 * thread waiting on the latch can read the result.
 */
class VoiceRoomRepository$2 implements IPermissionApplyManager.OnPermissionChangeListener {
    final VoiceRoomRepository this$0;
    final List val$results;
    final CountDownLatch val$latch;

    VoiceRoomRepository$2(VoiceRoomRepository repository, List results, CountDownLatch latch) {
        this.this$0 = repository;
        this.val$results = results;
        this.val$latch = latch;
    }

    @Override
    public void onPermit() {
        // The result is added before countDown so it is visible to a thread that returns from
        // await.
        this.val$results.add(true);
        this.val$latch.countDown();
    }

    @Override
    public void onRefuse() {
        this.val$results.add(false);
        this.val$latch.countDown();
    }
}
