package my.bradalia;

import java.awt.BorderLayout;
import java.util.Timer;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class BradaLiaUI extends JFrame {
    
    KiProCollection kipros = new KiProCollection();
    
    private final String[] columnNames = {"IP", "Record Format", "Status", "Free Space"};
    private final JTable table = new JTable(new DefaultTableModel(columnNames, 0));
    private final JTextField ipField = new JTextField(15);
    
    BradaLiaUI() {
        
        super("Ki Pro Control");
        
        // The table only shows; it is refilled from the collection.
        table.setDefaultEditor(Object.class, null);
        
        /* every button acts on the address typed in the field */
        JButton addButton = new JButton("Add");
        addButton.addActionListener(e -> {
            kipros.addKiPro(ipField.getText());
            // A recorder whose first poll changes nothing would otherwise not show.
            updateTable();
        });
        JButton deleteButton = new JButton("Delete");
        deleteButton.addActionListener(e -> {
            kipros.deleteKiPro(ipField.getText());
            updateTable();
        });
        JButton recordButton = new JButton("Record");
        recordButton.addActionListener(e -> kipros.startKiProByIp(ipField.getText()));
        JButton stopButton = new JButton("Stop");
        stopButton.addActionListener(e -> kipros.stopKiProByIp(ipField.getText()));
        
        JPanel controls = new JPanel();
        controls.add(new JLabel("IP:"));
        controls.add(ipField);
        controls.add(addButton);
        controls.add(deleteButton);
        controls.add(recordButton);
        controls.add(stopButton);
        
        add(controls, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        pack();
        
    }
    
    /* refills the table from the collection; called from the buttons and from ControlTimer */
    void updateTable() {
        
        SwingUtilities.invokeLater(() -> table.setModel(new DefaultTableModel(kipros.getTableData(), columnNames)));
        
    }
    
    public static void main(String[] args) {
        
        SwingUtilities.invokeLater(() -> {
            BradaLiaUI window = new BradaLiaUI();
            window.setVisible(true);
            // Polls every recorder each second, redraws on change and keeps latched ones recording.
            new Timer().schedule(new ControlTimer(window), 0, 1000);
        });
        
    }
    
}
