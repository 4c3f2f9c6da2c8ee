package ts.data;

/**
 * A Terminology Services token is a word or phrase (a string)
 * that can be identified by a number in each Annotable object.
 *
 */
public class TSToken {

    //Token data
    private String value;
    private int position;
    
    //Offsets in the Annotable text
    private int startOffset;
    private int endOffset;

    /**
     * Constructor
     * 
     * @param value The value of the token
     * @param position The position of the token inside the Annotable
     */
    public TSToken(String value, int position) {
        // Offsets are left at 0 by this constructor.
        this.value = value;
        this.position = position;
    }

    public TSToken(String value, int position,
            int startOffset, int endOffset) {
        
        this.value = value;
        this.position = position;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }
    
    /**
     * @return Returns the value of this token
     */
    public String getValue() {
        return value;
    }

    /**
     * Set the value of this token
     * @param value The value of this token
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return Returns the position of this token
     */
    public int getPosition() {
        return position;
    }

    /**
     * Set the position of this token
     * @param position The position of this token
     */
    public void setPosition(int position) {
        this.position = position;
    }
    
    /**
     * For example, position 3, offsets 10 and 14, and value "word" give "3[10:14] word".
     */
    @Override
    public String toString() {
        return this.position + "[" + this.startOffset +
                ":" + this.endOffset + "] " + this.value;
    }    

    /**
     * Hash and equals use only value and position, so tokens that differ only in offsets are
     * equal. Changing value or position while the token is in a hashed collection loses it.
     */
    @Override
    public int hashCode() {
        int hash = 3;
        hash = 83 * hash + (this.value != null ? this.value.hashCode() : 0);
        hash = 83 * hash + this.position;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final TSToken other = (TSToken) obj;
        if ((this.value == null) ? (other.value != null) : !this.value.equals(other.value)) {
            return false;
        }
        if (this.position != other.position) {
            return false;
        }
        return true;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }
    
}
