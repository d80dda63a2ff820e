-- 指令状态（TerminalCommandConsts.COMMAND_STATUS_ID）
INSERT INTO characteristic_spec_value (id, spec_id, value, display_value) VALUES (1, 1001, '1', '执行中');
INSERT INTO characteristic_spec_value (id, spec_id, value, display_value) VALUES (2, 1001, '3', '成功');
INSERT INTO characteristic_spec_value (id, spec_id, value, display_value) VALUES (3, 1001, '4', '失败');
