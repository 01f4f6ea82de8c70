package com.ralrovio.android.model.objects.capture;

import com.ralrovio.android.model.database.DaoSession;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * The set of pictures attached to one registration. Each Base64Picture row points back here through
 * its picturesId, and the list is loaded from the database on first access.
 */
@Root(name = "pictures", strict = false)
public class Pictures {

    @Transient
    private Long id;

    @Element(name = "picturetotal", required = false)
    private int pictureTotal;

    @ElementList(inline = true, required = false)
    private List<Base64Picture> base64PictureList;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public Pictures() {
    }

    public Pictures(Long id, int pictureTotal) {
        this.id = id;
        this.pictureTotal = pictureTotal;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getPictureTotal() {
        return pictureTotal;
    }

    public void setPictureTotal(int pictureTotal) {
        this.pictureTotal = pictureTotal;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<Base64Picture> getBase64PictureList() {
        if (base64PictureList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<Base64Picture> base64PictureListNew = daoSession.getBase64PictureDao()._queryPictures_Base64PictureList(id);
            synchronized (this) {
                if (base64PictureList == null) {
                    base64PictureList = base64PictureListNew;
                }
            }
        }
        return base64PictureList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetBase64PictureList() {
        base64PictureList = null;
    }

    // A stored set (id given) goes through the lazy load; an unsaved one returns the list as set,
    // which may be null.
    public List<Base64Picture> base64PictureList() {
        if (id != null) {
            return getBase64PictureList();
        } else {
            return base64PictureList;
        }
    }

    public void setBase64PictureList(List<Base64Picture> base64PictureList) {
        this.base64PictureList = base64PictureList;
    }
}
