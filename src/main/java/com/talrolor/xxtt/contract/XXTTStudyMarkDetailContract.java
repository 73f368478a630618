/*
 * The presenter loads details by integer id and sets the subscription state. The view shows the
 * image, description, title and subscriber count, the subscribe status and the manager text.
 */
package com.talrolor.xxtt.contract;

public interface XXTTStudyMarkDetailContract {
    interface view{
        public void setSubscribe();
        public void setNoSubscribe();
        public void setData(String imgPath , String description , String Title ,String subscibeNumer);
        public void setManagerStr();
    }

    interface presenter{
        public void setSubscribeState(boolean IsFav);
        public void httpGetXxhDetail(int xxhId);
    }
}
