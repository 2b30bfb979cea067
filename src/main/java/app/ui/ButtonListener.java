package app.ui;

/**  
 * "Interface" declaring method to handle button press events   
 *   
 */  
  
public interface ButtonListener {  
  
    /**  
     * This method is called when a button is pressed.   
     *  
     * @param button Reference to button that was pressed.   
     */  
    void onPress(Button button);  
}
